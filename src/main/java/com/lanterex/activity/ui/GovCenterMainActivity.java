/*
 * Hosts a two-page ViewPager under a pair of tab labels. Page 0 is a web view fragment that loads
 * the URL from the "institution_url" extra, or a bundled asset page when that extra is empty; page
 * 1 is a list fragment. onCreate registers with UIManager and OpenInsitutionManager before
 * building the views, and onDestroy unregisters both. Tab clicks, page swipes and the
 * OpenInsitutionManager open() callback all lead into setTab, which disables the chosen label and
 * moves the pager. isFromGovsub is shared between the open path and the page listener, so a switch
 * to page 1 made by the open path is not logged as a recommend-tab click.
 */
package com.lanterex.activity.ui;

import android.content.BroadcastReceiver;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.activity.fragment.MoreInstitutionFragment;
import com.lanterex.activity.fragment.MyGovcenterWebViewFragment;
import com.lanterex.activity.fragment.NewsFragment;
import com.lanterex.base.App;
import com.lanterex.manager.GuideHelper;
import com.lanterex.manager.MediaProgressManager;
import com.lanterex.manager.OpenInsitutionManager;
import com.lanterex.manager.UIManager;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.pdframework.util.CommonUtils;
import com.lanterex.utils.MLog;
import com.lanterex.utils.StatisticUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class GovCenterMainActivity extends BaseTabActivity implements View.OnClickListener, UIManager.OnUIChangeListener, OpenInsitutionManager.OpenCallBack {
    public static final String TYPE = "TYPE";


    private NewsFragment newsFragment;
    private MoreInstitutionFragment moreInstitutionFragment;

    /**
     * Page 0 fragment, created lazily by PagerAdapter.getItem and reused on later calls.
     */
    private MyGovcenterWebViewFragment web;


    /**
     * Handed to the page 0 fragment as its "institution_url" argument, so it must be set before
     * the adapter first builds that page.
     */
    private String url;

    private ViewPager paper_pager;

    private PagerAdapter mPagerAdapter;

    private BroadcastReceiver receiver;

    private TextView left_tab, right_tab;

    private List<TextView> tvList;

    private List<TextView> tabList;
    private List<ImageView> imgList;

    /**
     * Set true when page 1 is selected by the open path. The page listener clears it instead of
     * logging, so the next manual selection of page 1 is logged again.
     */
    private boolean isFromGovsub = false;

    private GuideHelper guideHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.i("Gov onCreate()");
        OpenInsitutionManager.getInstance().setCreate(true);

        UIManager.getInstance().registerUI(this, this);
        // The returned receiver is kept so onDestroy can pass it back to unregister.
        receiver = OpenInsitutionManager.getInstance().register(this, this);
        url = getIntent().getStringExtra("institution_url");
        if (CheckUtils.isEmptyStr(url)) {
            url = "file:///android_asset/gov/index.html";
        }
        // Runs after url is set, because the adapter created in initView passes url to page 0.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only after onCreate.
        MediaProgressManager.getInstance().stopVideo();
    }

    @Override
    protected void onDestroy() {
        // Unregistration errors are swallowed so super.onDestroy still runs.
        try {
            UIManager.getInstance().unregisterUI(this);
            OpenInsitutionManager.getInstance().unregister(this, receiver);
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    /**
     * Builds the labels and the pager, then picks the starting tab. It shows page 1 when
     * OpenInsitutionManager reports a pending open, and page 0 otherwise.
     */
    public void initView() {
        guideHelper = new GuideHelper();
        guideHelper.show(this, "guide_gov");
        left_tab = (TextView) findViewById(R.id.tv_left_tab);
        right_tab = (TextView) findViewById(R.id.tv_right_tab);
        // setTab indexes this list by page number, so index 0 must hold the left label and index 1
        // the right label.
        tabList = new ArrayList<TextView>();
        tabList.add(left_tab);
        tabList.add(right_tab);
        tabList.add(left_tab);
        tabList.add(right_tab);
        left_tab.setOnClickListener(this);
        right_tab.setOnClickListener(this);

        tvList = new ArrayList<TextView>();
        paper_pager = (ViewPager) findViewById(R.id.m_pager);
        // With only two pages, a limit of one keeps both fragments alive while either is shown.
        paper_pager.setOffscreenPageLimit(1);
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        paper_pager.setAdapter(mPagerAdapter);
        paper_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Position 0 is always logged. Position 1 is logged only when the selection did
                // not come from the open path.
                if (position == 0){
                    StatisticUtils.setClickDb("GOV_CENTER_TAB");
                }
                if (position == 1){
                    if (!isFromGovsub){
                        StatisticUtils.setClickDb("GOV_RECOMMEND_TAB");
                    }else {
                        isFromGovsub = false;
                    }

                }
                // Keeps the labels in step with swipes. setCurrentItem here targets the page
                // already shown, so it does not fire this listener again.
                setTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The pending open request is consumed here: the manager flag is cleared after page 1 is
        // chosen, so it is not acted on twice.
        if (OpenInsitutionManager.getInstance().isOpen()) {
            // Set before setTab, so that if the page change reaches the listener it is not counted
            // as a click.
            isFromGovsub = true;
            setTab(1);
            OpenInsitutionManager.getInstance().setOpen(false);
        } else {
            isFromGovsub = false;
            setTab(0);
        }
        initTabByVersion();
    }

    @Override
    public void setStyle() {
        // instantiateItem returns the page 0 fragment the FragmentManager already holds, or one
        // from getItem if none is held yet.
        super.setStyle();
        MyGovcenterWebViewFragment myWebFragment = (MyGovcenterWebViewFragment) paper_pager.getAdapter().
                instantiateItem(paper_pager, 0);
    }

    /**
     * Loads the three tab icons from XML drawables, picking the night or day variants by
     * isNightMode. Missing resources and parse errors are printed, not thrown.
     */
    private void setMyStyle() {

        try {
            Drawable drawable_left;
            Drawable drawable_middle;
            Drawable drawable_right;

            if (isNightMode) {
                drawable_left = Drawable.createFromXml(App.getInstance().getResources(),
                        App.getInstance().getResources().getXml(R.drawable.gov_tb_main_pic_night));
                drawable_middle = Drawable.createFromXml(App.getInstance().getResources(),
                        App.getInstance().getResources().getXml(R.drawable.gov_tb_recommend_pic_night));
                drawable_right = Drawable.createFromXml(App.getInstance().getResources(),
                        App.getInstance().getResources().getXml(R.drawable.gov_tb_subcribe_pic_night));
            } else {
                drawable_left = Drawable.createFromXml(App.getInstance().getResources(),
                        App.getInstance().getResources().getXml(R.drawable.gov_tb_main_pic));
                drawable_middle = Drawable.createFromXml(App.getInstance().getResources(),
                        App.getInstance().getResources().getXml(R.drawable.gov_tb_recommend_pic));
                drawable_right = Drawable.createFromXml(App.getInstance().getResources(),
                        App.getInstance().getResources().getXml(R.drawable.gov_tb_subcribe_pic));
            }
            drawable_left.setBounds(0, 0, drawable_left.getMinimumWidth(),
                    drawable_left.getMinimumHeight());
            // The middle and right icons take the left icon's minimum size, so all three are
            // bounded alike.
            drawable_middle.setBounds(0, 0, drawable_left.getMinimumWidth(),
                    drawable_left.getMinimumHeight());
            drawable_right.setBounds(0, 0, drawable_left.getMinimumWidth(),
                    drawable_left.getMinimumHeight());
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * getCount fixes the count at 2, so getItem is only asked for positions 0 and 1.
     */
    public class PagerAdapter extends FragmentPagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment frag = null;
            if (position == 0) {
                if (web == null) {
                    web = new MyGovcenterWebViewFragment();
                }
                // Arguments are rebuilt on each call, carrying whatever url holds when the
                // FragmentPagerAdapter asks for page 0.
                Bundle args = new Bundle();
                args.putString("institution_url", url);
                web.setArguments(args);
                frag = web;
            } else if (position == 1) {
                if (moreInstitutionFragment == null) {
                    moreInstitutionFragment = new MoreInstitutionFragment();
                }
                frag = moreInstitutionFragment;
            }
            return frag;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    public void onClick(View v) {
        // Passes the click to the NBSEventTrace instrumentation before it is handled.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.tv_left_tab:
                setTab(0);
                break;
            case R.id.tv_right_tab:
                setTab(1);
                break;

            default:
                break;
        }
    }

    /**
     * Enables every label, then disables the one for paramLast so the current tab cannot be
     * clicked again. paramLast must be 0 or 1 to index tabList and match a pager page. Example:
     * setTab(1) leaves the left label enabled, disables the right one and shows page 1.
     */
    private void setTab(int paramLast) {
        MLog.s("setTab:" + paramLast);
        for (int i = 0; i < tabList.size(); i++) {
            tabList.get(i).setEnabled(true);
        }
        tabList.get(paramLast).setEnabled(false);
        paper_pager.setCurrentItem(paramLast);
    }

    @Override
    public void onUIChange() {
        // UIManager calls this through the registration made in onCreate.
        setStyle();
    }

    @Override
    public void open() {
        // Callback from OpenInsitutionManager. It marks the switch as programmatic so the page
        // listener skips the recommend-tab statistic.
        isFromGovsub = true;
        setTab(1);
    }

    @Override
    protected View getCenterView() {
        // Inflated with no parent; the base class attaches the returned view.
        return inflater.inflate(R.layout.gov_center_innerm_layout, null);
    }

    @Override
    protected int getTabIndex() {
        // Returned to BaseTabActivity as this screen's tab index.
        return 1;
    }

    private void initTabByVersion() {
        if (!CommonUtils.isUpJELLY_BEAN()) {
        }
    }

}
