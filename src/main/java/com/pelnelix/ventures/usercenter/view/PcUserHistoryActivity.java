/*
 * Lists the user's reading history, fetched page by page from the server into mDatas, which backs
 * the HistoryAdapter. The index field is the next page to request: it starts at 1, grows by one
 * after each accepted page, and is reset to 1 by pull-to-refresh and after any delete so the list
 * is rebuilt. The title bar's right text toggles an edit mode that switches off refresh and
 * load-more and shows a delete bar for removing selected items or clearing all. Tapping an item
 * reads JSON from its extend field and opens a native activity or a web page.
 */
package com.pelnelix.ventures.usercenter.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UserCenterActivity;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.UcHistoryListData;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.view.adapter.HistoryAdapter;
import com.pelnelix.ventures.widget.TMTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PcUserHistoryActivity extends UCBaseActivity implements View.OnClickListener {
    private static final String TAG = "PcUserHistoryActivity";
    /**
     * Handed to the adapter as the same instance each time; it is cleared and refilled in place
     * rather than replaced.
     */
    private final List<UcHistoryListData> mDatas = new ArrayList<>();
    private HistoryAdapter historyAdapter;
    /**
     * Next page number to request, 1-based.
     */
    private int index = 1;
    private TextView editTextView;
    private boolean isEdit = false;
    private View deleteLl;
    private TextView deleteTv2;
    private SmartRefreshLayout springView;
    /**
     * Read once in onCreate; its member code is sent with every list and clear request.
     */
    private TMUser tmUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_user_history);
        tmUser = TMSharedPUtil.getTMUser(this);
        // The request starts before historyAdapter and editTextView are assigned below, and its
        // callback uses both, so that callback must not run before onCreate finishes.
        getFootprintList();
        RecyclerView historyRv = findViewById(R.id.history_rv);
        historyRv.setAdapter(historyAdapter = new HistoryAdapter(this));
        historyRv.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter.setClickListener(new HistoryAdapter.HistoryItemListener() {
            @Override
            public void onHistoryItemClick(UcHistoryListData collectionListData) {
                String info = collectionListData.getExtend();
                // Items with no extend text, no androidInfo object, an empty src, or missing any
                // of native, src, paramStr and wwwFolder are ignored; all four keys are required
                // even though each branch reads only some of them.
                if (TextUtils.isEmpty(info)) return;
                JsonObject jsonObject = GsonUtil.gson.fromJson(info, JsonObject.class);
                if (jsonObject == null || !jsonObject.has("androidInfo")) return;
                JsonObject data = jsonObject.get("androidInfo").getAsJsonObject();
                if (data == null || !data.has("native") || !data.has("src") || !data.has("paramStr") || !data.has("wwwFolder"))
                    return;
                String src = data.get("src").getAsString();
                if (TextUtils.isEmpty(src)) return;
                // When native is true, src must be a class name that Class.forName can load; an
                // unknown name is only printed and nothing opens.
                if (data.get("native").getAsBoolean()) {
                    Class clazz = null;
                    try {
                        clazz = Class.forName(src);
                        Intent intent = new Intent(PcUserHistoryActivity.this, clazz);
                        intent.putExtra("paramStr", data.get("paramStr").getAsString());
                        startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent();
                    if (data.get("src").getAsString().startsWith("http")) {
                        intent.putExtra("paramStr", data.get("src").getAsString());
                    } else {
                        intent.putExtra("paramStr", "file:///android_asset/pages/" + data.get("wwwFolder").getAsString() + data.get("src").getAsString());
                    }
                    intent.setClass(PcUserHistoryActivity.this, PcUserCollectionWebActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onSelectSizeChange(int size) {
                // A selection count of 0 disables the delete button; otherwise the label carries
                // the count, e.g. 3 gives 删除(3).
                if (size == 0) {
                    deleteTv2.setEnabled(false);
                    deleteTv2.setText("删除");
                } else {
                    deleteTv2.setEnabled(true);
                    deleteTv2.setText("删除(" + size + ")");
                }
            }
        });

        TMTitleBar titleBar = findViewById(R.id.title_bar);
        setPageTitle("阅读历史");
        editTextView = titleBar.getRightTextView();
        editTextView.setText("编辑");
        // Each tap flips between browsing and edit mode.
        editTextView.setOnClickListener(view -> {
            changeEdit();
        });
        deleteLl = findViewById(R.id.delete_ll);
        // delete_tv_1 clears the whole history after confirmation, delete_tv_2 deletes only the
        // selected items; both are routed through onClick below.
        TextView deleteTv1 = findViewById(R.id.delete_tv_1);
        deleteTv1.setOnClickListener(this);
        deleteTv2 = findViewById(R.id.delete_tv_2);
        deleteTv2.setOnClickListener(this);
        springView = findViewById(R.id.springview);
        springView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Both listeners wait 100 ms, end the header and footer animations, then request;
                // load more asks for the current index, while refresh first resets it to 1 so the
                // page-1 branch clears the list.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        springView.finishRefresh();
                        springView.finishLoadMore();
                        getFootprintList();
                    }
                }, 100);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        springView.finishRefresh();
                        springView.finishLoadMore();
                        index = 1;
                        getFootprintList();
                    }
                }, 100);
            }
        });
        springView.setRefreshHeader(new ClassicsHeader(this));
        springView.setRefreshFooter(new ClassicsFooter(this));
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; the ids below are then matched in turn.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.common_back_iv) {
            finish();
        } else if (id == R.id.delete_tv_1) {
            showClearDialog();
        } else if (id == R.id.delete_tv_2) {
            sendDeleteMessage();
        }
    }

    private void showClearDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认要清空吗？清空后将永久无法找回，请谨慎操作。")
                .setPositiveButton("清空", (anInterface, i) -> {
                    clearAll();
                }).setNegativeButton("取消", (anInterface, i) -> {
            anInterface.dismiss();
        });
        builder.setCancelable(true);
        builder.show();

    }

    private void clearAll() {
        JsonObject queryjson = new JsonObject();
        // Clearing is scoped by member code alone, not by any selection.
        queryjson.addProperty("member_code", tmUser.getMember_code());

        TMLoginedUserAjaxModelImpl.getInstance(this).clearHistory(queryjson.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                // Any reply counts as success; its body and code are not read. The change event is
                // posted, changeEdit flips the mode back, and page 1 is reloaded.
                EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                showToast("删除成功");
                changeEdit();
                index = 1;
                getFootprintList();
            }

            @Override
            public void onError(Object tag, Throwable e) {
                // A failed or cancelled request leaves the list and edit mode unchanged.
                showToast("删除失败");
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                showToast("删除失败");
            }
        });
    }

    private void sendDeleteMessage() {
        // Nothing is sent when the adapter reports no selected ids as null.
        if (historyAdapter.getSelectIdString() == null) return;
        JsonObject queryjson = new JsonObject();
        // The adapter's selection string is sent unchanged as footprint_id; the success path below
        // matches clearAll.
        queryjson.addProperty("footprint_id", historyAdapter.getSelectIdString());

        TMLoginedUserAjaxModelImpl.getInstance(this).deleteHistory(queryjson.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                showToast("删除成功");
                changeEdit();
                index = 1;
                getFootprintList();
            }

            @Override
            public void onError(Object tag, Throwable e) {
                showToast("删除失败");
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                showToast("删除失败");
            }
        });

    }

    /**
     * Entering edit mode disables refresh and load more so the list cannot change under the user's
     * selection, and disables delete until the adapter reports a non-zero selection; leaving
     * restores both and hides the delete bar.
     */
    private void changeEdit() {
        if (isEdit) {
            editTextView.setText("编辑");
            historyAdapter.setEdit(false);
            isEdit = false;
            deleteLl.setVisibility(View.GONE);
            springView.setEnableLoadMore(true);
            springView.setEnableRefresh(true);
        } else {
            editTextView.setText("取消");
            historyAdapter.setEdit(true);
            isEdit = true;
            deleteLl.setVisibility(View.VISIBLE);
            deleteTv2.setEnabled(false);
            springView.setEnableLoadMore(false);
            springView.setEnableRefresh(false);
        }
    }

    private void getFootprintList() {
        showLoadingDialog();
        TMEncryptBean encryptBean = new TMEncryptBean();
        // Requests page index for the stored member; each call builds a fresh encryption header.
        TMLoginedUserAjaxModelImpl.getInstance(this, encryptBean.getEncryptHeader()).getFootprintList(index, tmUser.getMember_code(), 20, 1, 1, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                hideLoadingDialog();
                Log.d(TAG, "onNext: " + response);
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                // A reply that parses to null or lacks code is shown as a network error.
                if (jsonObject == null || !jsonObject.has("code")) {
                    showToast("网络错误");
                    return;
                }
                int code = jsonObject.get("code").getAsInt();
                if (200 == code) {
                    // data counts only when it is a JSON object; on page 1 a missing data empties
                    // the list, while on later pages it leaves the list as is.
                    JsonObject data = jsonObject.has("data") && jsonObject.get("data").isJsonObject() ? jsonObject.get("data").getAsJsonObject() : null;
                    if (data == null && index == 1) {
                        mDatas.clear();
                        historyAdapter.setData(mDatas);
                    }
                    // A page is taken only when data has both totla_page and list; page 1 replaces
                    // the list, later pages append, and index advances even when the page holds no
                    // items. Items are added only if time_list is also present, and each is marked
                    // as a non-title row.
                    if (data != null && data.has("totla_page") && data.has("list")) {
                        if (index == 1) mDatas.clear();
                        index++;
                        JsonArray list = data.get("list").getAsJsonArray();
                        JsonArray timeList = null;
                        if (data.has("time_list")) {
                            timeList = data.get("time_list").getAsJsonArray();
                        }
                        if (list != null && timeList != null) {
                            Log.d(TAG, "onNext: cfscds");
                            for (JsonElement obj : list) {
                                Log.d(TAG, "onNext: 12232");
                                UcHistoryListData objModel = gson.fromJson(obj, UcHistoryListData.class);
                                objModel.setIs_title(false);
                                mDatas.add(objModel);
                            }
                        }
                        historyAdapter.setData(mDatas);
                    }
                    // Editing is offered only when at least one item is listed.
                    editTextView.setEnabled(mDatas.size() == 0 ? false : true);
                } else if (501 == code) {
                    showToast("用户信息过期，请重新登录");
                    TMSharedPUtil.clearTMUser(PcUserHistoryActivity.this);
                    EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                    startActivity(new Intent(PcUserHistoryActivity.this, UserCenterActivity.class));
                } else {
                    // Any other code shows the server's msg text.
                    showToast(jsonObject.get("msg").getAsString());
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                // Errors and cancellations leave index and the list untouched, so the next load
                // asks for the same page again.
                hideLoadingDialog();
                showToast("网络错误");
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                hideLoadingDialog();
                showToast("请求取消");
            }
        });
    }


}
