package com.lanterex.base;

import android.app.Activity;
import android.content.Context;

import com.lanterex.manager.PaperManager;
import com.lanterex.manager.PushSettingManager;
import com.lanterex.manager.SettingManager;
import com.pelnelix.ventures.app.TMApplication;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.navigation.LifeHandler;

import org.litepal.LitePal;
import org.quavetor.app.context.DiscloseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app: the platform base plus the news app's own state (open screens, the e-paper state kept
 * by PaperManager, the list and audio settings).
 */
public class App extends TMApplication {
    /**
     * Null until onPreCreate runs.
     */
    private static App instance;

    /** Pictures of lists and articles only on Wi-Fi (the settings screen sets them). */
    public static boolean isOnlyWifiForList;
    public static boolean isOnlyWifiForDetail;
    /** Audio goes on to the next item when one ends. */
    public static boolean isContinousPlay;

    /**
     * Only screens passed to addActivity are closed by exit.
     */
    private final List<Activity> activities = new ArrayList<>();
    /** Adverts shown in this run, by position; emptied when the app exits. */
    private final Map<String, Object> advertsMap = new HashMap<>();

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    protected void onPreCreate() {
        // Set first, so getInstance and getContext work during onAfterCreate and in everything
        // started from it.
        instance = this;
    }

    @Override
    protected void onAfterCreate() {
        // LitePal needs the context before any database access.
        LitePal.initialize(this);
        DiscloseApplication.INSTANCE.init(this);
        registerActivityLifecycleCallbacks(new LifeHandler());
    }

    /**
     * Starts the SDKs once the user has agreed (the agreement is already stored).
     */
    public void startThirdSdk() {
        // Before the user agrees, nothing starts. Calling this again after the agreement is stored
        // starts the SDKs.
        if (TMSharedPUtil.getTMAgreeAgreement(this)) {
            initThirdSdk();
        }
    }

    /**
     * The platform's SDKs, then the news push unless the user turned it off in the settings.
     */
    @Override
    protected void initThirdSdk() {
        super.initThirdSdk();
        // Push needs both the agreement and the push setting. With the setting off, the platform
        // SDKs still start, but push does not.
        if (TMSharedPUtil.getTMAgreeAgreement(this) && SettingManager.getPushEnabled(this)) {
            PushSettingManager.startPush(this);
        }
    }

    public void addActivity(Activity activity) {
        // Finished screens are dropped first, so the list keeps no screens that are gone.
        activities.removeIf(Activity::isFinishing);
        activities.add(activity);
    }

    /**
     * Closes every screen the app has open.
     */
    public void exit() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    public void setAdvertsMapEmpty() {
        advertsMap.clear();
    }

    /**
     * The e-paper state lives in PaperManager, one set per paper type. These methods only pass
     * calls on.
     */
    public String getDate(String paperType) {
        return PaperManager.getInstance().getDate(paperType);
    }

    public void setDate(String date, String paperType) {
        PaperManager.getInstance().setDate(date, paperType);
    }

    public int getPaperFlag(String paperType) {
        return PaperManager.getInstance().getPaperFlag(paperType);
    }

    public void setPaperFlag(int flag, String paperType) {
        PaperManager.getInstance().setPaperFlag(flag, paperType);
    }

    public int getPaperPage(String paperType) {
        return PaperManager.getInstance().getPaperPage(paperType);
    }

    public void setPaperPage(int page, String paperType) {
        PaperManager.getInstance().setPaperPage(page, paperType);
    }

    public int getDatePage(String paperType) {
        return PaperManager.getInstance().getDatePage(paperType);
    }

    public void setDatePage(int page, String paperType) {
        PaperManager.getInstance().setDatePage(page, paperType);
    }
}
