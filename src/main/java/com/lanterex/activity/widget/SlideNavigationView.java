/*
 * A horizontally scrolling tab strip kept in step with a ViewPager. Tab views come from a
 * SlideNaviBaseAdapter; layoutByData sizes them, adds them to the scroll view's content row and
 * makes each tab click move the pager. When the pager reports a page selection, changeTab marks
 * that tab, asks the adapter to restyle every tab and scrolls the strip, then the event goes to an
 * optional PageChangeListener. columnSelectIndex is the shared selection state: layoutByData
 * resets it to 0 and changeTab updates it.
 */
package com.lanterex.activity.widget;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.activity.adapter.SlideNaviBaseAdapter;
import com.lanterex.base.App;
import com.lanterex.manager.StyleManager;
import com.lanterex.pdframework.util.DeviceParameter;
import com.lanterex.pdframework.util.ViewUtils;
import com.lanterex.utils.StatisticUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 自定义滑动标签View
 *
 */
public class SlideNavigationView extends FrameLayout implements ViewPager.OnPageChangeListener {

    /**
     * 自定义渠道的固定的几个菜单可适应不同屏幕的最小宽度
     */
    private int menuWidth;

    /**
     * Receives the screen width, the content row, the right shade and the column container in
     * layoutByData, before any tabs are added.
     */
    private ColumnHorizontalScrollView columnScrollView;

    private LinearLayout columnContentLayout;
    private RelativeLayout column;
    private ImageView shadeRight;
    private SlideNaviBaseAdapter adapter;
    /**
     * 当前选中的栏目
     */
    private int columnSelectIndex = 0;

    private ViewPager viewPager;

    /**
     * Optional; every pager callback checks it for null before forwarding.
     */
    private PageChangeListener listener;

    private Context context;

    private LayoutInflater inflater;

    private int mScreenWidth;
    private LinearLayout mainLayout;

    public SlideNavigationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initLayout();
    }

    public SlideNavigationView(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    public SlideNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }

    private void initLayout() {
        // 46 dp converted to pixels; layoutByData subtracts it once from the screen width before
        // dividing that width among the visible tabs.
        menuWidth = DeviceParameter.dip2px(context, 46);

        inflater = LayoutInflater.from(context);
        mainLayout = (LinearLayout) inflater.inflate(R.layout.people_newslt_tab, null);
        addView(mainLayout);

        columnScrollView = (ColumnHorizontalScrollView) mainLayout.findViewById(R.id.mColumnHorizontalScrollView);

        shadeRight = (ImageView) mainLayout.findViewById(R.id.shade_right);
        if (shadeRight != null) {

            if (StyleManager.getInstance().isNightMode()) {
                shadeRight.setBackgroundResource(R.drawable.shadow_right_night);
            } else {
                shadeRight.setBackgroundResource(R.drawable.shadow_right);
            }
        }
        column = (RelativeLayout) mainLayout.findViewById(R.id.rl_column);

        columnContentLayout = (LinearLayout) mainLayout.findViewById(R.id.mButton_content);
        adapter = new SlideNaviBaseAdapter(context);
    }

    public void layoutByData() {

        columnSelectIndex = 0;
        // Rebuilding starts from an empty row with the first tab selected, so calling this again
        // after the adapter's data changes replaces the tabs rather than adding to them.
        columnContentLayout.removeAllViews();
        int len = getCount();
        if (len != 0) {
            mScreenWidth = DeviceParameter.getIntScreenWidth(App.getInstance());
            // Visible tab count by screen width in pixels: six at 1080 or more, four at 480 or
            // less, five in between.
            int num = 5;
            if (mScreenWidth >= 1080) {
                num = 6;
            } else if (mScreenWidth <= 480) {
                num = 4;
            }
            // Example: a 1080 px screen with a menuWidth of 138 px gives (1080 - 138) / 6 = 157 px
            // per tab.
            final int mItemWidth = (mScreenWidth - menuWidth * 1) / num;

            columnScrollView.setParam(context, mScreenWidth, columnContentLayout, shadeRight, column);

            for (int i = 0; i < len; i++) {

                final int position = i;
                View view = getItemView(i);
                RelativeLayout selectChannelItemLayout = (RelativeLayout) view;
                TextView tv = (TextView) selectChannelItemLayout.findViewById(R.id.select_channel_item);
                int length = tv.getText().toString().length();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LayoutParams.MATCH_PARENT);
                // Labels of three or more characters get their measured text width plus the spare
                // space a two-character reference label leaves in a standard slot, so every tab
                // keeps the same padding.
                if (length > 2) {
                    int offset = mItemWidth - ViewUtils.getTextViewWidth(context, 16, "文化");
                    params.width = ViewUtils.getTextViewWidth(context, 16, tv.getText().toString()) + offset;
                } else {
                    // One- and two-character labels scale the slot instead: 157 * (1 / 2.0) =
                    // 78.5, which the compound assignment truncates to 78; a two-character label
                    // keeps 157 and an empty one gets 0.
                    params.width *= (length / 2.0);
                }

                // A null tag becomes the text null in the statistics key.
                final String cid = "" + view.getTag();
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);

                        StatisticUtils.setClickDb("HOME_MENU_BTN_" + cid);


                        // Only moves the pager; the tab highlight changes later through
                        // onPageSelected. With no pager attached, the click only records the
                        // statistic.
                        if (viewPager != null) {
                            viewPager.setCurrentItem(position);
                        }
                    }
                });
                columnContentLayout.addView(view, i, params);
            }
            columnScrollView.smoothScrollTo(0, 0);
        }
    }

    public int getCount() {
        return adapter != null ? adapter.getCount() : 0;
    }

    private View getItemView(int i) {
        View layout = adapter.getView(i);
        // Only the tab at columnSelectIndex starts selected, and layoutByData has just reset that
        // index to 0.
        if (columnSelectIndex == i) {
            layout.setSelected(true);
        }

        return layout;
    }

    public void changeTab(int position) {
        columnSelectIndex = position;
        int size = columnContentLayout.getChildCount();

        // position must be within the row's child count; otherwise getChildAt returns null and the
        // width lookup throws.
        View checkView = columnContentLayout.getChildAt(position);
        int k = checkView.getMeasuredWidth();
        int l = checkView.getLeft();
        int i2 = l + k;
        // 显示的中间值
        int l2 = i2 - k * 2;
        // l2 works out to left minus width, one tab width before the chosen tab: a tab at left 400
        // with width 150 scrolls the strip to 250, keeping the previous tab in view.
        columnScrollView.smoothScrollTo(l2, 0);

        // Every tab is restyled, not just the old and new ones, so the adapter sees an explicit
        // false for each unselected tab.
        for (int i = 0; i < size; i++) {
            View child = columnContentLayout.getChildAt(i);
            boolean isCheck = false;
            if (i == position) {
                isCheck = true;
            }
            adapter.changeTabView(isCheck, child);

            child.setSelected(isCheck);

        }
    }

    public int getColumnSelectIndex() {
        return columnSelectIndex;
    }

    public void setViewPager(final ViewPager mViewPager) {
        // Setting the same pager again does nothing; a different pager makes the old one drop this
        // view as its listener, so the old pager stops driving the strip.
        if (viewPager != mViewPager) {
            if (viewPager != null) {
                viewPager.setOnPageChangeListener(null);
            }

            final PagerAdapter adapter = mViewPager.getAdapter();
            if (adapter == null) {
                throw new IllegalStateException("ViewPager does not have adapter instance");
            }

            viewPager = mViewPager;
            // Keeps one page on each side of the current one alive.
            viewPager.setOffscreenPageLimit(1);
            if (mViewPager != null) {
                mViewPager.setOnPageChangeListener(this);
            }
        }
    }

    public SlideNaviBaseAdapter getAdapter() {
        // Links the adapter back to this view the first time it is handed out; later calls leave
        // the existing link alone.
        if (adapter.getNavigationView() == null) {
            adapter.setNavigationView(this);
        }
        return adapter;
    }

    public void setListener(PageChangeListener listener) {
        this.listener = listener;
    }

    public PageChangeListener getListener() {
        return listener;
    }

    public static interface PageChangeListener {
        void pageSelected(int position);

        void pageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void pageScrollStateChanged(int state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.pageScrolled(position, positionOffset, positionOffsetPixels);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.pageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The strip is updated before the listener runs, so a listener reading
        // getColumnSelectIndex already sees the new position.
        changeTab(position);
        if (listener != null) {
            listener.pageSelected(position);
        }
    }

    /**
     * Reapplies the day or night look without scrolling and without changing columnSelectIndex;
     * position only decides which tab is marked selected.
     */
    public void setStyle(int position) {

        if (shadeRight != null) {
            if (StyleManager.getInstance().isNightMode()) {
                shadeRight.setBackgroundResource(R.drawable.shadow_right_night);
            } else {
                shadeRight.setBackgroundResource(R.drawable.shadow_right);
            }
        }
        int size = columnContentLayout.getChildCount();
        for (int j = 0; j < size; j++) {
            View view = columnContentLayout.getChildAt(j);
            boolean isCheck = false;
            if (j == position) {
                isCheck = true;
            }

            adapter.changeTabViewStyle(view);

            view.setSelected(isCheck);
        }
    }
}
