/*
 * Fetches the next page of ask-list questions from the web and appends it to the fragment's
 * adapter. getData takes the id of the last question in the adapter as maxid and posts a web
 * action. onStart clears the fragment's refresh flag, and onFinish and onFail set it again. On
 * success the response timestamp is stored under the key, the page is appended, and, when a
 * directory is set, the result map goes to a file action that saves it. isHasMoreData switches
 * between both-direction pull with an add-more view and pull-from-start with a footer.
 */
package com.lanterex.activity.controller;

import android.os.Handler;

import com.lanterex.action.file.SaveAskListResultByFile;
import com.lanterex.action.web.GetAskListResultByWeb;
import com.lanterex.activity.R;
import com.lanterex.activity.adapter.AskListAdapter;
import com.lanterex.activity.fragment.BaseListFragment;
import com.lanterex.base.App;
import com.lanterex.controller.ActionController;
import com.lanterex.controller.IResultListener;
import com.lanterex.entry.AskListData;
import com.lanterex.entry.AskListQuestion;
import com.lanterex.manager.SystemManager;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.pdframework.util.PreferenceUtils;
import com.lanterex.pdframework.util.ToastUtils;
import com.lanterex.pulltorefresh.library.PullToRefreshBase;
import com.lanterex.pulltorefresh.library.PullToRefreshListView;
import com.lanterex.utils.MLog;

import java.util.HashMap;
import java.util.Map;

public class AskListResultMoreController extends BaseListController {

    private PullToRefreshListView pullToRefreshListView = null;
    private AskListAdapter adapter = null;
    private String pDir, key;

    public AskListResultMoreController(BaseListFragment frag) {
        this.fragment = frag;
    }

    public void getData() {

        pullToRefreshListView = fragment.getListView();

        // When the fragment disallows refresh, pull-from-start is the only mode left on before the
        // request.
        if (!fragment.isCanRefresh()) {
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }

        adapter = (AskListAdapter) fragment.getAdapter();
        // Stays empty when the adapter has no items or its last item is not a question, so the
        // request then carries an empty maxid.
        String maxid = "";
        if (adapter.getDatas() != null && adapter.getDatas().size()>0) {
            // The last row is read with getCount() - 1, so with 20 items maxid is the question id
            // of item 19.
            Object obj = adapter.getDatas().get(adapter.getCount() - 1);
            if(obj instanceof AskListQuestion){
                maxid = ((AskListQuestion) obj).getQuestion_id();
            }
        }

        pDir = fragment.getpDir();
        key = fragment.getKey();
        HashMap<String, Object> values = new HashMap<String, Object>();
        values.put("key", key);
        values.put("maxid", maxid);
        values.put("path_dir", pDir);
        ResultListener resultListener = new ResultListener();
        ActionController.postWeb(fragment.getActivity(), GetAskListResultByWeb.class, values, resultListener);
    }


    private void showView(AskListData data) {
        // appendData keeps the rows already shown and adds the new page after them.
        adapter.appendData(data);
    }

    private void saveData(Map<String, Object> result) {
        String mKey = (String) result.get("key");
        SystemManager.getInstance().setItemNewsInterval(mKey, System.currentTimeMillis());
        // The listener's own result map is changed and passed on, so the save action sees isMore
        // set to false.
        result.put("isMore", false);

        // The save is skipped once the fragment has no activity, and a null listener means its
        // outcome is not reported here.
        if (fragment.getActivity() != null)
            ActionController.postFile(fragment.getActivity(), SaveAskListResultByFile.class, result, null);

    }

    private class ResultListener implements IResultListener {

        @Override
        public void onStart() {
            if (fragment.isRefreshFlag()) {
                fragment.setRefreshFlag(false);
            }
        }

        @Override
        public void onFinish(Map<String, Object> result) {
            pullToRefreshListView.onRefreshComplete();
            fragment.setRefreshFlag(true);
            AskListData askListData = (AskListData) result.get("data");
            // A missing data entry counts as failure code 1, which shows the no-data toast.
            if (askListData == null) {
                onFail(1);
            } else {

                String responseTimestamp = (String) result.get("time_response");
                MLog.i("responseTimestamp=" + responseTimestamp);
                // The server's response time is stored as a string preference under the list key.
                PreferenceUtils.saveStringPreference(key, responseTimestamp, App.getInstance());

                showView(askListData);

                if (CheckUtils.isNoEmptyStr(pDir)) {
                    saveData(result);
                }
            }

        }

        @Override
        public void onFail(int statusCode) {
            // Refresh completion is posted 100 ms later on a Handler tied to the current thread's
            // looper, not run at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshListView.onRefreshComplete();
                }
            }, 100);
            switch (statusCode) {

                case 1:
                case 2:
                    ToastUtils.show(App.getInstance(), R.string.no_data_notify_text);
                    break;

                case -99:
                    ToastUtils.show(App.getInstance(), R.string.error_web_notify_text);
                    break;

                default:
                    break;
            }
            fragment.setRefreshFlag(true);
        }

        @Override
        public void isHasMoreData(boolean hasMoreData) {
            if (hasMoreData) {//加载更多变成"上翻和下拉"、"下拉"模式，点击"加载更多"
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                pullToRefreshListView.showAddMoreView();
                // Only the add-more view marks the end of the list in this mode, so the footer is
                // taken out.
                pullToRefreshListView.getListView().removeFooterView(fragment.getFooter_layout());
            } else {//禁用加载更多., 即是可以下压刷新。但是不能点击加载更多
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                pullToRefreshListView.hideAddMoreView();
                // Removing before adding leaves exactly one footer, even when this branch runs
                // several times in a row.
                pullToRefreshListView.getListView().removeFooterView(fragment.getFooter_layout());
                pullToRefreshListView.getListView().addFooterView(fragment.getFooter_layout());
            }
        }

    }

}
