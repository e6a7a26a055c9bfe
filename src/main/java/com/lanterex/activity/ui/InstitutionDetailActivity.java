/*
 * Shows an institution's detail page. It can be opened from an ACTION_VIEW link, whose query
 * parameters carry the id, name and url, or from intent extras. initView hides nothing itself:
 * onCreate hides the title bar, then initView fills the header from a per-id cache file and embeds
 * an InstitutionDetailFragment with the url. A NetTask3 request with tag 15 then fetches fresh
 * data; bindData refreshes the header and writes the result back to the cache. A lazily built
 * floating window offers subscription and is visible only while the id is unsubscribed; it is
 * shown again on resume and hidden on pause and back. Its click sends a tag 9 request.
 */
package com.lanterex.activity.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.activity.fragment.InstitutionDetailFragment;
import com.lanterex.activity.widget.FloatingWindow;
import com.lanterex.entry.Institution2;
import com.lanterex.entry.InstitutionAbout;
import com.lanterex.entry.Subscription;
import com.lanterex.http.IBindData3;
import com.lanterex.http.NetTask3;
import com.lanterex.manager.SubscribeManager;
import com.lanterex.manager.SystemManager;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.utils.FileUtils;
import com.lanterex.utils.ImageUtils;
import com.lanterex.utils.MLog;
import com.lanterex.utils.StatisticUtils;

/**
 * 
 * @ClassName: InstitutionDetailActivity
 * @Description: (机构详情)
 * 
 */
@SuppressLint({"ResourceAsColor", "NewApi"})
public class InstitutionDetailActivity extends MActivity implements IBindData3, View.OnClickListener {

    String url;
    String logo;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    String id;
    String name;
    String likes;

    InstitutionDetailFragment web;
    private Institution2 about;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            String action = intent.getAction();
            // Link launch. If the data Uri is null, id, name and url stay null.
            if (Intent.ACTION_VIEW.equals(action)) {
                Uri uri = intent.getData();
                if (uri != null) {
                    id = uri.getQueryParameter("institution_id");
                    name = uri.getQueryParameter("institution_name");
                    url = uri.getQueryParameter("institution_url");
                    // The launch statistic is recorded only for link launches.
                    StatisticUtils.setLaunchDb("PEOPLEDAILY.GOV");

                }
            } else {
                id = getIntent().getStringExtra("institution_id");
                name = getIntent().getStringExtra("institution_name");
                url = getIntent().getStringExtra("institution_url");
            }

            MLog.s(id);
            MLog.s(name);
            MLog.s(url);
            MLog.s("-----------------gov_url" + url);

            hideTitleView();
            initView();
            // Sent after initView, so path is already set when bindData tries to cache the reply.
            NetTask3 task = new NetTask3(this, 15);
            task.execute(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkSubscribed();
    }

    public void checkSubscribed() {
        // The floating subscribe window is shown only when the id is not subscribed yet.
        boolean isSubscribed = SubscribeManager.getInstance().query(id);
        if (isSubscribed) {
            setFloatingWindowVisible(false);
        } else {
            setFloatingWindowVisible(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private FloatingWindow audioFloatWindow;
    private ImageView floatView;
    private View title_lay;
    private View lay_logo;

    public void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        img_logo = (ImageView) findViewById(R.id.img_logo);
        img_about = (ImageView) findViewById(R.id.img_about);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_likes = (TextView) findViewById(R.id.tv_likes);
        title_lay = findViewById(R.id.title_lay);
        lay_logo = findViewById(R.id.lay_logo);
        img_back.setOnClickListener(this);
        img_logo.setOnClickListener(this);
        img_about.setOnClickListener(this);

        // Builds a cache path only from an id that is a single plain name. A null path turns off
        // the cache write in bindData.
        if (isPlainFileName(id)) {
            path = FileUtils.getInstitutionAboutFilePath(id);
            // If the cache yields null, about stays null and setData leaves the header unchanged.
            about = (Institution2) FileUtils.unserializeObject(path);
        } else {
            path = null;
        }
        setData();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        web = new InstitutionDetailFragment();

        Bundle bundle = new Bundle();

        String url = this.url;
        if (CheckUtils.isNoEmptyStr(this.url)
                && this.url.contains("http://")
                && this.url.contains("#")) {
            url = this.url.substring(this.url.indexOf("#"));
        }
        bundle.putString("institution_url", this.url);
        web.setArguments(bundle);
        transaction.add(R.id.my_l, web);
        transaction.commit();
    }

    private ImageView img_back;
    private ImageView img_logo;
    private ImageView img_about;
    private TextView tv_name;
    private TextView tv_likes;
    String path;

    private static boolean isPlainFileName(String value) {
        // Allows null and names without separators or "..". For example, "123" and null pass,
        // while "a/b", "a\\b" and "x..y" fail.
        return value == null
                || (value.indexOf('/') < 0 && value.indexOf('\\') < 0 && !value.contains(".."));
    }

    private void setData() {
        // Copies name, likes and logo from about into the fields that the subscription request and
        // next() read later.
        if (about != null) {
            name = about.getName();
            likes = about.getLikes();
            logo = about.getLogo();
            tv_name.setText(name);
            tv_likes.setText("订阅量：" + likes);
            ImageUtils.loadBitmapOnlyWifi(logo, img_logo, false, 0);
        }
    }

    @Override
    protected void back() {
        try {
            // Hides the overlay before leaving. HomeActivity is started only when SystemManager
            // reports the app is not running. Exceptions are ignored so that super.back() always
            // runs.
            setFloatingWindowVisible(false);
            if (!SystemManager.getInstance().isAppRunning()) {
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
            }
        } catch (Exception e) {
        }

        super.back();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Fetches again with the id already held; the new intent's extras are not read here.
        NetTask3 task = new NetTask3(this, 15);
        task.execute(id);
    }

    @Override
    protected void onDestroy() {
        // Images are released before the superclass tears the activity down.
        ImageUtils.releaseImage(img_logo);
        ImageUtils.releaseImage(img_back);
        ImageUtils.releaseImage(img_about);
        super.onDestroy();
    }

    protected void next() {
        try {
            Intent intent = new Intent(getApplicationContext(), InstitutionSet.class);

            // An empty Institution2 is put in place of null, so InstitutionSet always receives a
            // non-null extra; it is also kept in the field.
            if (about == null)
                about = new Institution2();
            intent.putExtra("institution", about);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The slide transition is applied even if starting the activity failed.
        overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
    }

    @Override
    protected View getCenterView() {
        View centerView;
        if (isNightMode) {
            centerView = inflater.inflate(R.layout.institution_layout_night, null);
        } else {
            centerView = inflater.inflate(R.layout.institution_layout, null);
        }

        return centerView;
    }

    @Override
    protected View getBottomView() {
        return null;
    }

    @Override
    public void bindData(int tag, Object object) {
        hideProgress();
        // Any tag 9 reply, null or not, shows the toast and re-evaluates the window through
        // checkSubscribed.
        if (9 == tag) {
            toast("订阅成功");
            checkSubscribed();
        }

        // A tag 15 reply is unwrapped from InstitutionAbout. A null data field leaves the views
        // and the cache file untouched.
        if (object != null && 15 == tag) {
            InstitutionAbout about2 = (InstitutionAbout) object;
            about = about2.getData();

            if (about != null) {
                setData();
                if (path != null) {
                    FileUtils.serializeObject(path, about);
                }
                Log.i("", "-------------------about" + about.toString());
            }
        }

    }

    /**
     * 设置订阅悬浮窗口的显示/隐藏
     * 
     * @param isVisible
     */
    private void setFloatingWindowVisible(boolean isVisible) {
        // Built once, on first use, with its click handler and position; later calls only change
        // visibility.
        if (audioFloatWindow == null) {
            audioFloatWindow = new FloatingWindow(this);
            floatView = new ImageView(this);
            floatView.setImageResource(R.drawable.indetail_sub);

            audioFloatWindow.setView(floatView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Subscription temp;
                    // Logo and likes are sent only once about has loaded; otherwise empty strings
                    // go with the id, name and url.
                    if (about != null) {

                        temp = new Subscription(id, name, about.getLogo(), url, about.getLikes());
                    } else {
                        temp = new Subscription(id, name, "", url, "");
                    }

                    // Queries fresh state for the toggle: a subscribed id sends is_del "1", an
                    // unsubscribed one "0".
                    boolean isSubscribed = SubscribeManager.getInstance().query(id);
                    if (isSubscribed) {
                        temp.setIs_del("1");
                    } else {
                        temp.setIs_del("0");
                    }
                    showProgress();
                    NetTask3 task = new NetTask3(InstitutionDetailActivity.this, 9);
                    task.execute(temp);
                }
            }).build();
            audioFloatWindow.initGovViewPosition();
        }
        audioFloatWindow.setVisible(isVisible);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Keeps the overlay from staying on top of other screens; onResume decides again through
        // checkSubscribed.
        setFloatingWindowVisible(false);
    }

    @Override
    public void onClick(View v) {
        // Only the back and about images have actions; other ids, img_logo among them, reach
        // default and do nothing.
        switch (v.getId()) {

            case R.id.img_back:
                back();
                break;

            case R.id.img_about:
                next();
                break;

            default:
                break;
        }

    }
}
