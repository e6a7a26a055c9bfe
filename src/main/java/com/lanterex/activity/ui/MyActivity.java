/*
 * Hosts the user-centre fragment in the centre's container and has MyContoller ask for the
 * activity status; the two getters give it the activity entry's layout and title.
 */
package com.lanterex.activity.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.activity.controller.MyContoller;
import com.pelnelix.ventures.usercenter.UserCenterNew2Fragment;

/**
 * Tab 3, "My": the user centre page and the activity entry that MyContoller drives.
 */
public class MyActivity extends BaseTabActivity {
    private View mActLyout;
    private TextView mActTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // Added only on a fresh start, because after a restore the fragment manager brings
            // back the earlier fragment, and adding again would stack a second one.
            getSupportFragmentManager().beginTransaction().add(R.id.my_user_center, new UserCenterNew2Fragment()).commit();
        }
        new MyContoller(this).getActStatus();
    }

    @Override
    protected View getCenterView() {
        View center = inflater.inflate(R.layout.my_center, null);
        mActLyout = center.findViewById(R.id.my_act_layout);
        mActTitle = center.findViewById(R.id.my_act_title);
        return center;
    }

    @Override
    protected int getTabIndex() {
        return 3;
    }

    public View getmActLyout() {
        return mActLyout;
    }

    public TextView getmActTitle() {
        return mActTitle;
    }
}
