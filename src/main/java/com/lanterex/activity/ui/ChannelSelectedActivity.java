/*
 * Screen for rearranging news channels. It loads the top, classify and local channel lists from
 * ChannelDataUtils into a TabGridView and writes any edits back when the user leaves. Both exit
 * paths, the system back press and the rotating close button, go through back, which saves before
 * finishing.
 */
package com.lanterex.activity.ui;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.lanterex.activity.R;
import com.lanterex.activity.widget.TabGridView;
import com.lanterex.base.App;
import com.lanterex.entry.TopChannel;
import com.lanterex.manager.StyleManager;
import com.lanterex.manager.channel.ChannelDataUtils;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.pdframework.util.PreferenceNoClearUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

/**
 * 标签选择
 */
public class ChannelSelectedActivity extends MActivity {
    private TabGridView tabGridView;
    private Animation animation;
    private List<TopChannel> channels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channels = ChannelDataUtils.getInstance().getChannels();
        // With an empty channel list, neither the layout nor the data is set up and tabGridView
        // stays null. The catch in goBack then absorbs the resulting exception, so back still
        // finishes.
        if (!CheckUtils.isEmptyList(channels)) {
            initLayout();
            initData();
        }
    }

    private void initLayout() {

        tabGridView = (TabGridView) findViewById(R.id.customSelectedView);
        StyleManager.getInstance().setTitleBackground(tabGridView);
        hideBackBtn_gone();

        animation = AnimationUtils.loadAnimation(this, R.anim.rotatingcloseicon);
        // The superclass's next button is reused as a close button. It gets a rotating animation,
        // and clicking it leaves the screen the same way as back.
        btn_next.startAnimation(animation);

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                back();
            }
        });

        setTitle(R.string.sliding_menu_account_leading, -1);
        setTitleBackground(R.color.gov_center_bg_blue);
    }

    private void initData() {
        tabGridView.setTopDatas(ChannelDataUtils.getInstance().getChannels());
        tabGridView.setClassifyDatas(ChannelDataUtils.getInstance().getClassifys());
        tabGridView.setLocalDatas(ChannelDataUtils.getInstance().getLocals());
    }

    @Override
    protected View getCenterView() {
        View contentView = inflater.inflate(R.layout.custom_channel_layout, null);
        // Night mode picks both the add icon and the background color.
        if (isNightMode) {
            changeNextImage(R.drawable.icon_add_night);
            contentView.setBackgroundColor(App.getInstance().getResources().getColor(R.color.night_bg_color));
        } else {
            changeNextImage(R.drawable.icon_add);
            contentView.setBackgroundColor(App.getInstance().getResources().getColor(R.color.setting_bg));
        }
        return contentView;
    }

    @Override
    protected View getBottomView() {
        return null;
    }

    @Override
    protected void back() {
        // Saving must come before finish, so that the result code set in goBack reaches the
        // caller.
        goBack();
        finish();

    }

    @Override
    public void onBackPressed() {
        back();

    }

    @Override
    protected void next() {
    }

    private void goBack() {
        try {
            if (tabGridView.isListChanged()) {
                // Only a changed grid is saved. The three lists are set in memory first, so the
                // background thread writes the new lists to storage, and the activity does not
                // wait for that write.
                PreferenceNoClearUtils.saveBoolPreference("channel_change", true, this);
                ChannelDataUtils.getInstance().setChannels(tabGridView.getTopDatas());
                ChannelDataUtils.getInstance().setClassifys(tabGridView.getClassifyDatas());
                ChannelDataUtils.getInstance().setLocals(tabGridView.getLocalDatas());
                new Thread() {
                    @Override
                    public void run() {
                        ChannelDataUtils.getInstance().saveCustomChannels();
                    }
                }.start();
                // RESULT_OK is set only after a change, so when nothing changed the caller gets
                // the default result.
                setResult(RESULT_OK);
                Toast.makeText(this, R.string.top_channel_suc, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }
    }
}
