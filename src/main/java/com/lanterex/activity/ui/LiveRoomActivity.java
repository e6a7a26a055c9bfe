package com.lanterex.activity.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.lanterex.activity.R;
import com.lanterex.activity.fragment.ChatRoomFragment;
import com.lanterex.activity.fragment.InterviewRoomFragment;
import com.lanterex.activity.fragment.LiveRoomFragment;
import com.lanterex.activity.listener.DetailsDispatcher;
import com.lanterex.manager.live.LiveDataUtils;

/**
 * The room of a live or interview article (DetailsDispatcher opens it with the article's id,
 * title and type): a live room shows the broadcast or the chat (its two tabs), an interview its
 * room. The room shown polls the server while it shows; a room taken off stops its polling.
 * MActivity's gestures leave this screen alone.
 */
public class LiveRoomActivity extends MActivity {

    /**
     * Compared against the type extra without regard to case; any other type opens a live room.
     */
    public static final String TYPE_INTERVIEW = "interview";

    private RadioGroup tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideNextBtn();
        String title = getIntent().getStringExtra(DetailsDispatcher.KEY_TITLE);
        setTitle(title == null ? "" : title);
        // Set before any room fragment is created.
        LiveDataUtils.setArticleId(getIntent().getStringExtra(DetailsDispatcher.KEY_ID));
        if (TYPE_INTERVIEW.equalsIgnoreCase(getIntent().getStringExtra(DetailsDispatcher.KEY_TYPE))) {
            // tabs is assigned in getCenterView, so this needs super.onCreate to have built the
            // centre first.
            tabs.setVisibility(View.GONE);
            show(new InterviewRoomFragment());
        } else {
            tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Each tab change creates a new room, and the replace below removes the
                    // previous one.
                    show(checkedId == R.id.live_room_tab_chat ? new ChatRoomFragment() : new LiveRoomFragment());
                }
            });
            // Checking the tab fires the listener, which shows the live room first.
            tabs.check(R.id.live_room_tab_live);
        }
    }

    private void show(Fragment room) {
        // Every room gets all of the intent's extras: id, title and type.
        room.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.live_room_container, room).commitNowAllowingStateLoss();
    }

    /**
     * isActAlive is MActivity's own flag.
     */
    public boolean isActivityAlive() {
        return isActAlive;
    }

    @Override
    protected View getCenterView() {
        View view = inflater.inflate(R.layout.live_room, null);
        tabs = view.findViewById(R.id.live_room_tabs);
        return view;
    }

    @Override
    protected View getBottomView() {
        return null;
    }

    @Override
    protected void next() {
    }
}
