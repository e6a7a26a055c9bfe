/*
 * Fetches the first page of ask-list questions from the web and replaces the fragment's adapter
 * contents with it. getData always sends an empty maxid, and the inner listener handles the
 * callbacks. onStart clears the fragment's refresh flag, and both onFinish and onFail set it back
 * to true. On success the response timestamp is saved as a preference under the key, the data is
 * shown, and, if a directory is set, the result map goes to a file action for saving.
 * isHasMoreData picks between both-direction pull with an add-more view and pull-from-start with a
 * footer.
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
import com.lanterex.manager.SystemManager;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.pdframework.util.PreferenceUtils;
import com.lanterex.pdframework.util.ToastUtils;
import com.lanterex.pulltorefresh.library.PullToRefreshBase;
import com.lanterex.pulltorefresh.library.PullToRefreshListView;
import com.lanterex.utils.MLog;

import java.util.HashMap;
import java.util.Map;

public class AskListResultWebController extends BaseListController{

    private PullToRefreshListView pullToRefreshListView = null;
    private AskListAdapter adapter = null;
    private String pDir, key;

    public AskListResultWebController(BaseListFragment frag) {
        this.fragment = frag;
    }

    public void getData() {

        pullToRefreshListView = fragment.getListView();

        // If the fragment does not allow refresh, the list is limited to pull-from-start before
        // the request goes out.
        if (!fragment.isCanRefresh()) {
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }

        adapter = (AskListAdapter) fragment.getAdapter();
        pDir = fragment.getpDir();
        key = fragment.getKey();
        HashMap<String, Object> values = new HashMap<String, Object>();
        values.put("key", key);
        // An empty maxid asks for the list from its start rather than for a page after a given
        // question.
        values.put("maxid", "");
        values.put("path_dir", pDir);
        ResultListener resultListener = new ResultListener();
        ActionController.postWeb(fragment.getActivity(), GetAskListResultByWeb.class, values, resultListener);
    }

    private void showView(AskListData askListData) {
        // setData replaces the adapter's rows instead of adding to them.
        adapter.setData(askListData);
    }

    private void saveData(Map<String, Object> result) {
        String mKey = (String) result.get("key");
        SystemManager.getInstance().setItemNewsInterval(mKey, System.currentTimeMillis());
        // This flag is written into the same map the listener received, before it is handed to the
        // save action.
        result.put("isMore", false);

        // No save happens once the fragment is detached from its activity, and no listener follows
        // the save.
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
            // The refresh indicator is stopped first, so it ends even when no data came back.
            pullToRefreshListView.onRefreshComplete();
            fragment.setRefreshFlag(true);
            AskListData askListData = (AskListData) result.get("data");
            // A result without data goes through onFail with code 1 and shows the no-data message.
            if (askListData == null) {
                onFail(1);
            } else {

                String responseTimestamp = (String) result.get("time_response");
                MLog.i("responseTimestamp=" + responseTimestamp);
                // The response time from the server is kept in preferences, keyed by the list key.
                PreferenceUtils.saveStringPreference(key, responseTimestamp, App.getInstance());

                showView(askListData);

                if (CheckUtils.isNoEmptyStr(pDir)) {
                    saveData(result);
                }
            }

        }

        @Override
        public void onFail(int statusCode) {
            // The pull-to-refresh view is told to finish 100 ms later through a Handler on the
            // calling thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshListView.onRefreshComplete();
                }
            }, 100);
            // Codes 1 and 2 show the no-data string and -99 the web error string; any other code
            // shows nothing.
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
                // In this mode the add-more view replaces the footer.
                pullToRefreshListView.getListView().removeFooterView(fragment.getFooter_layout());
            } else {//禁用加载更多., 即是可以下压刷新。但是不能点击加载更多
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                pullToRefreshListView.hideAddMoreView();
                // The footer is removed before it is added, so repeated calls never stack a second
                // copy.
                pullToRefreshListView.getListView().removeFooterView(fragment.getFooter_layout());
                pullToRefreshListView.getListView().addFooterView(fragment.getFooter_layout());
            }
        }

    }

}
