/*
 * Base for the four main screens that share a bottom bar of four tabs. It sets a shared layout,
 * places the subclass's center view above the bar, and turns each tab tap into starting that tab's
 * activity. While an instance lives it holds a connectivity receiver, registered in onCreate and
 * unregistered in onDestroy, and it marks the app running through SystemManager. onResume
 * highlights the tab that matches the concrete subclass, and two back presses within two seconds
 * run the app-wide shutdown and end the process.
 */
package com.lanterex.activity.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dd.music.audio.DDAudioManager;
import com.lanterex.activity.R;
import com.lanterex.activity.sensor.NetStateReceiver;
import com.lanterex.base.App;
import com.lanterex.manager.ADManager;
import com.lanterex.manager.SystemManager;
import com.lanterex.pdframework.util.PollingUtils;
import com.lanterex.service.StatisticsService;
import com.lanterex.utils.Locate;
import com.lanterex.utils.MLog;
import com.lanterex.utils.StatisticUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 主页 底部四个tab按钮
 */
public abstract class BaseTabActivity extends BaseActivity {


    private RelativeLayout mCenter_lay;
    private LinearLayout mBottom_lay;
    private RelativeLayout mTab0, mTab1, mTab2, mTab3;
    private TextView mBtn0, mBtn1, mBtn2, mBtn3;

    public static final int DELAY_LOAD_TIME = 100;

    protected LayoutInflater inflater;
    protected RelativeLayout.LayoutParams layoutParams;

    private View centerView;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast, because the current time is far past 2000 ms.
     */
    private long exitTime = 0;
    private final long APP_EXIT_TIMER = 2000;
    public NetStateReceiver netStateReceiver;

    private void bindBaseViews() {
        mCenter_lay = (RelativeLayout) findViewById(R.id.center_lay);
        mBottom_lay = (LinearLayout) findViewById(R.id.bottom_lay);
        mTab0 = (RelativeLayout) findViewById(R.id.tab0);
        mBtn0 = (TextView) findViewById(R.id.btn0);

        mTab1 = (RelativeLayout) findViewById(R.id.tab1);
        mBtn1 = (TextView) findViewById(R.id.btn1);

        mTab2 = (RelativeLayout) findViewById(R.id.tab2);
        mBtn2 = (TextView) findViewById(R.id.btn2);

        mTab3 = (RelativeLayout) findViewById(R.id.tab3);
        mBtn3 = (TextView) findViewById(R.id.btn3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindBaseViews, because findViewById returns null until
        // base_bottom is inflated, and initBaseMainView then adds views to mCenter_lay.
        setContentView(R.layout.base_bottom);
        bindBaseViews();
        // This calls the subclass's getCenterView while super.onCreate is still running, so the
        // subclass's center view must not depend on fields the subclass sets later in its own
        // onCreate.
        initBaseMainView();
        setBaseListener();
        netStateReceiver = new NetStateReceiver(this);
        // Registered here and unregistered in onDestroy, and the two must stay paired, because
        // unregistering a receiver that was never registered throws.
        registerReceiver(netStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        SystemManager.getInstance().setAppRunning(true);
        MLog.s("BaseTab::onCreate=" + this.getClass().getName() + System.currentTimeMillis());
    }

    public void initBaseMainView() {
        inflater = LayoutInflater.from(this);
        centerView = getCenterView();
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // A null center view leaves the center area empty instead of failing.
        if (centerView != null) {
            mCenter_lay.addView(centerView, layoutParams);
        }
    }

    protected void setBaseListener() {
        mTab0.setOnClickListener(tabClick2);
        mTab1.setOnClickListener(tabClick2);
        mTab2.setOnClickListener(tabClick2);
        mTab3.setOnClickListener(tabClick2);
    }

    /**
     * Maps the four tab view ids to indices 0 to 3, and clicks from any other view do nothing.
     */
    View.OnClickListener tabClick2 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            switch (v.getId()) {
                case R.id.tab0:
                    onClickTab(0);
                    break;
                case R.id.tab1:
                    onClickTab(1);
                    break;
                case R.id.tab2:
                    onClickTab(2);
                    break;
                case R.id.tab3:
                    onClickTab(3);
                    break;
            }
        }
    };


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MLog.s("BaseTab::onNewIntent="+this.getClass().getName());
    }

    public void onClickTab(int iTab) {
        setTab(iTab);
    }

    public void changeTab(Class<?> tClass) {
        startActivity(new Intent(this, tClass));
        this.overridePendingTransition(R.anim.fade, R.anim.hold);

    }

    /**
     * Indices 0 to 3 pick the target activity and any other value is ignored. The target is
     * started even when it is the activity already on screen.
     */
    private void setTab(int iTab) {
        if (iTab == 0) {
            changeTab(HomeActivity.class);
        } else if (iTab == 1) {
            changeTab(GovCenterMainActivity.class);
        } else if (iTab == 2) {
            changeTab(PaperActivity.class);
        } else if (iTab == 3) {
            changeTab(MyActivity.class);
        }
    }


    protected abstract View getCenterView();

    protected abstract int getTabIndex();

    public void hideProgress() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the tab whose activity class matches this instance is marked selected, and a
        // subclass outside these four leaves every tab as the layout set it.
        if (this instanceof HomeActivity) {
            mTab0.setSelected(true);
        } else if (this instanceof GovCenterMainActivity) {
            mTab1.setSelected(true);
        } else if (this instanceof PaperActivity) {
            mTab2.setSelected(true);
        } else if (this instanceof MyActivity) {
            mTab3.setSelected(true);
        }

        MLog.s("BaseTab::onResume="+this.getClass().getName()+System.currentTimeMillis());
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, pairing with the registration in onCreate.
        unregisterReceiver(netStateReceiver);
        super.onDestroy();
        MLog.s("BaseTab::onDestroy="+this.getClass().getName());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        MLog.s("App exit==11111");
        boolean flag = true;
        // Back presses handled here always return true, so the superclass never sees them.
        // Example: a press at 10000 ms with exitTime 0 shows the toast and stores 10000. A second
        // press at 11500 is 1500 ms later, which is not above 2000, so the app exits. A press at
        // 13000 instead would show the toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            MLog.s("App exit==2222");
            if ((System.currentTimeMillis() - exitTime) > APP_EXIT_TIMER) {
                Toast.makeText(getApplicationContext(), getString(R.string.app_exit_notify_text), Toast.LENGTH_SHORT).show();

                exitTime = System.currentTimeMillis();
            } else {
                MLog.s("App exit==3333");

                // The first exit that finds the flag false only sets it to true, and later exits
                // record the advert view count with "3".
                if (ADManager.IsStatisticFirstChannel) {
                    StatisticUtils.setAdvertViewCount("3");
                } else {
                    ADManager.IsStatisticFirstChannel = true;
                }
                App.getInstance().setAdvertsMapEmpty();
                StatisticUtils.setQuitDb("QUIT");
                PollingUtils.stopPollingService(this, StatisticsService.class, "com.peopledailychina.service.StatisticsService");
                Locate.stopListener();
                SystemManager.getInstance().setAppRunning(false);
                finish();
                App.getInstance().exit();
                DDAudioManager.getInstance(App.getInstance()).pause();
                DDAudioManager.getInstance(App.getInstance()).cleanList();
                MLog.s("App exit==4444");

                // Ends the process, so every cleanup step the exit needs must come before this
                // call.
                System.exit(0);
            }
        } else {
            // Keys other than back, and back events that are not ACTION_DOWN, go to the
            // superclass.
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
