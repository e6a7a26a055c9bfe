package com.lanterex.activity.fragment;

import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanterex.activity.R;
import com.lanterex.activity.adapter.template.MyQuestionAdapter;
import com.lanterex.activity.controller.MyQuestionWebController2;
import com.lanterex.manager.usercenter.UserCenterManager;

/**
 * 我的提问: the questions the user asked (args key, pDir: where the list is kept; type: which of
 * the user's questions), asked of the server by the signed-in member's id and the device's id.
 */
public class MyQuestionFragment extends BaseFragment {

    private PullToRefreshListView mListView;
    private MyQuestionAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments give an empty Bundle, so key, pDir and type become null instead of
        // failing.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        key = args.getString("key");
        pDir = args.getString("pDir");
        type = args.getString("type");
        View view = inflater.inflate(R.layout.my_question_layout, container, false);
        mListView = view.findViewById(R.id.my_question_list_layout);
        adapter = new MyQuestionAdapter(getActivity());
        ((ListView) view.findViewById(R.id.my_question_list)).setAdapter(adapter);
        // Loading starts only after mListView and adapter are set, because getAdapter and
        // getmListView return them.
        getData();
        return view;
    }

    @Override
    public void getData() {
        new MyQuestionWebController2(this).getData();
    }

    @Override
    public MyQuestionAdapter getAdapter() {
        return adapter;
    }

    public PullToRefreshListView getmListView() {
        return mListView;
    }

    /**
     * The signed-in member's id, null when nobody is signed in.
     */
    public String getUserId() {
        return UserCenterManager.getUserId(getActivity());
    }

    /**
     * The device's id.
     */
    public String getUdid() {
        // ANDROID_ID is kept per device, and on newer Android also per app signing key. A factory
        // reset changes it.
        return Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
