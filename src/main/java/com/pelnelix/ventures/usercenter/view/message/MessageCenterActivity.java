/*
 * Shows two message lists in one container and switches between them with two tab labels. Both
 * fragments are added once and tagged, so a recreated activity finds them again in the fragment
 * manager instead of adding new copies. select() then shows one fragment, hides the other and
 * restyles both tabs.
 */
package com.pelnelix.ventures.usercenter.view.message;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;

/**
 * The member's messages, opened from the user centre's messages entry: the system notices and
 * the member's own messages, one tab each.
 */
public class MessageCenterActivity extends UCBaseActivity {
    private TextView tabNotice;
    private TextView tabSelf;
    /**
     * Both fragments sit in fl_message at the same time, and switching only toggles their
     * visibility, so each keeps its scroll position and loaded data.
     */
    private Fragment noticeFragment;
    private Fragment selfFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        setPageTitle("消息通知");
        tabNotice = findViewById(R.id.tv_tab_notice);
        tabSelf = findViewById(R.id.tv_tab_self);
        tabNotice.setOnClickListener(this);
        tabSelf.setOnClickListener(this);
        noticeFragment = getSupportFragmentManager().findFragmentByTag("notice");
        selfFragment = getSupportFragmentManager().findFragmentByTag("self");
        // A missing tag means a fresh start, so both fragments are created and added with the
        // member's list hidden. commitNow makes them present before select() runs.
        if (noticeFragment == null || selfFragment == null) {
            noticeFragment = SystemMessageFragment.newInstance(new Bundle());
            selfFragment = SelfMessageFragment.newInstance(new Bundle());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_message, noticeFragment, "notice")
                    .add(R.id.fl_message, selfFragment, "self")
                    .hide(selfFragment)
                    .commitNow();
        }
        // Runs on every creation, so a recreated screen opens on the notices tab even if the other
        // tab was showing.
        select(true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_tab_notice) {
            select(true);
        } else if (view.getId() == R.id.tv_tab_self) {
            select(false);
        }
    }

    /**
     * true shows the notices and hides the member's list, and false does the reverse. commitNow
     * applies the change before the tab styles are updated.
     */
    private void select(boolean notices) {
        getSupportFragmentManager().beginTransaction()
                .show(notices ? noticeFragment : selfFragment)
                .hide(notices ? selfFragment : noticeFragment)
                .commitNow();
        tabNotice.setSelected(notices);
        tabSelf.setSelected(!notices);
        // The chosen tab takes themeColor from the base activity and the other tab a fixed grey.
        tabNotice.setTextColor(notices ? themeColor : 0xFF666666);
        tabSelf.setTextColor(notices ? 0xFF666666 : themeColor);
    }
}
