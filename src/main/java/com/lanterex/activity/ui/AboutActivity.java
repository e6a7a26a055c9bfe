/*
 * Shows the about screen inside the MActivity frame: a white title on a blue bar, a version line
 * and a share row. Share data is bound to the ShareButton during setup. Taps on the surrounding
 * row are forwarded to that button, so both open the same share flow.
 */
package com.lanterex.activity.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.activity.widget.ShareButton;
import com.lanterex.base.App;
import com.lanterex.pdframework.util.CommonUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;

/**
 * 关于我们
 *
 */
public class AboutActivity extends MActivity implements View.OnClickListener {

    private ImageView about_logo;
    private ImageView about_us_people;
    private ImageView about_cut;
    private LinearLayout share;
    private ShareButton shareBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    private void initViews() {
        hideNextBtn();
        int color = getResources().getColor(R.color.white);
        setTitle(R.string.text_setting_about_us, color);
        setTitleBackground(R.color.gov_center_bg_blue);

        btn_back.setBackgroundResource(R.drawable.gov_back);

        share = (LinearLayout) findViewById(R.id.ll_innerm_share);
        shareBtn = (ShareButton) findViewById(R.id.iv_share);
        shareBtn.setImageRes(R.drawable.ic_innerm_share);
        share.setOnClickListener(this);

        // Must follow the findViewById for shareBtn, since bindShareData writes into it.
        bindShareData();
        // The version name is read at runtime and appended after a "V" in the logo text.
        String  version = CommonUtils.getCurrentVersionName(App.getInstance());
        TextView tv_about_logo = (TextView) findViewById(R.id.tv_about_logo);
        tv_about_logo.setText("内蒙古  V"+version);
    }

    @Override
    protected View getCenterView() {

        // Both branches inflate the same layout, so night mode does not change this screen's body.
        if (this.isNightMode) {
            return inflater.inflate(R.layout.about_innerm_layout, null);
        }
        return inflater.inflate(R.layout.about_innerm_layout, null);
    }

    @Override
    protected View getBottomView() {
        return null;
    }

    /**
     * Left empty; initViews hides the next button.
     */
    @Override
    protected void next() {

    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {

            case R.id.ll_innerm_share:
                // Calls the button's own onClick, so tapping anywhere on the row behaves like
                // tapping the share icon.
                shareBtn.onClick(shareBtn);
                break;

            default:
                break;
        }
    }

    private void bindShareData() {
        // The share payload has an empty id and image url, the default news description as its
        // title, a fixed promotional description, and a download page address under shareUrl.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("id", "");
        hashMap.put("share_title", getString(R.string.news_default_description));
        hashMap.put("SHARE_DESC", "内蒙古客户端，即时了解内蒙古资讯，推荐你也来看一看！");
        hashMap.put("share_img_url", "");
        hashMap.put("shareUrl", "http://download.example/data/soft/index.html");
        shareBtn.setData(hashMap);
    }

}
