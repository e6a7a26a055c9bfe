/*
 * A channel editor: a drag-sortable grid of chosen channels on top and, below it, one of two
 * CustomChannelFragment lists picked by a radio group. Both fragments receive the top grid's
 * DragAdapter through setView. Deleting a chip from the grid hides the channel and passes it,
 * through the fragment's listener, to the fragment for its category. The host context must be a
 * BaseActivity, since fragment swaps go through its support fragment manager.
 */
package com.lanterex.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.activity.adapter.DragAdapter;
import com.lanterex.activity.fragment.CustomChannelFragment;
import com.lanterex.activity.ui.BaseActivity;
import com.lanterex.entry.TopChannel;
import com.lanterex.manager.StyleManager;
import com.lanterex.pdframework.util.CheckUtils;

import java.util.List;

/**
 * 标签管理view
 *
 */
public class TabGridView extends FrameLayout {

    private ScrollView mainLayout;

    private RadioGroup rgMain;
    private DragGrid topGridView;
    private DragAdapter topAdapter;

    private Context context;
    private TextView groupTitle;
    private TextView groupTitle2;

    /**
     * Created as field initializers, which run before the constructor body, so initLayout can
     * already wire them to this view.
     */
    CustomChannelFragment classFragment = new CustomChannelFragment();
    CustomChannelFragment localFragment = new CustomChannelFragment();

    public TabGridView(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    public TabGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }

    public TabGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initLayout();
    }

    public List<TopChannel> getTopDatas() {
        // Reflects the grid's current order, including drag moves and deletions.
        return topAdapter.getChannnelList();
    }

    public void setTopDatas(List<TopChannel> topDatas) {
        topAdapter.setListData(topDatas);
    }

    public List<TopChannel> getClassifyDatas() {
        return classFragment.getDatas();
    }

    public void setClassifyDatas(List<TopChannel> classifyDatas) {

        // The fragment gets the top adapter as well as its list, which keeps the two linked.
        classFragment.setView(topAdapter, classifyDatas);
    }

    public List<TopChannel> getLocalDatas() {
        return localFragment.getDatas();
    }

    public void setLocalDatas(List<TopChannel> localDatas) {
        localFragment.setView(topAdapter, localDatas);
    }

    /**
     * 初始化布局
     */
    private void initLayout() {

        LayoutInflater inflater = LayoutInflater.from(context);

        if (StyleManager.getInstance().isNightMode()) {
            mainLayout = (ScrollView) inflater.inflate(R.layout.channel_select_layout_night, null);
        } else {
            mainLayout = (ScrollView) inflater.inflate(R.layout.channel_select_layout, null);
        }
        addView(mainLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        groupTitle = (TextView) findViewById(R.id.group_title);
        groupTitle2 = (TextView) findViewById(R.id.group_title2);
        topGridView = (DragGrid) findViewById(R.id.top_gridview);

        topAdapter = new DragAdapter(context);
        topGridView.setAdapter(topAdapter);

        // Passes 0 as the fixed position of the grid.
        topGridView.setFixedPosition(0);

        classFragment.setTabGridView(this);
        localFragment.setTabGridView(this);

        // 删除标签时交给对应分类处理
        topAdapter.setCallBack(new DragAdapter.DeleteClickCallBack() {

            @Override
            public void callBack(int position) {

                // The channel is read before it is removed from the adapter, so the right item
                // reaches the fragment; an empty list makes the tap do nothing.
                List<TopChannel> channels = topAdapter.getChannnelList();
                if (CheckUtils.isNoEmptyList(channels)) {
                    TopChannel channel = channels.get(position);
                    channel.setVisible(false);
                    topAdapter.remove(position);
                    // Only the category type local goes to the local list; any other value, null
                    // included, goes to the classification list.
                    if ("local".equals(channel.getCategory_type())) {
                        localFragment.getListener().onClick(channel);
                    } else {
                        classFragment.getListener().onClick(channel);
                    }
                }

            }
        });

        rgMain = (RadioGroup) findViewById(R.id.rg_main);
        rgMain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    // Each choice replaces whatever fragment is in the container, tagged class or
                    // local.
                    case R.id.rb_shi:
                        ((BaseActivity) context).getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, classFragment, "class").commit();

                        break;
                    case R.id.rb_ting:
                        ((BaseActivity) context).getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, localFragment, "local").commit();

                        break;

                    default:
                        break;
                }
            }
        });
        // Checking both buttons in turn commits the classification fragment and then replaces it
        // with the local one, so the view opens on the local list.
        rgMain.check(R.id.rb_shi);
        rgMain.check(R.id.rb_ting);
    }

    public TextView getTitle2() {
        return groupTitle2;
    }

    public boolean isListChanged() {
        return topAdapter.isListChanged();
    }

    public static interface TopClickListener {
        void onClick(TopChannel channel);
    }

}
