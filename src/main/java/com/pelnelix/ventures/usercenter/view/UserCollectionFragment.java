/*
 * Lists the user's collected items of one kind (the "type" argument) in a paged RecyclerView with
 * pull-to-refresh, load-more and an edit mode for deleting. getStarList requests page index with
 * 20 items per page. A reply for page 1 empties dataList first, and each accepted page advances
 * index, so refresh means resetting index to 1 and requesting again. Deleting selected items and
 * clearing all both post ModifyMemberSuccessEvent, leave edit mode and reload from page 1. A tap
 * on an item reads the androidInfo object in its extend JSON and opens either a native Activity
 * named by class or TMWebContainerActivity with a resolved URL.
 */
package com.pelnelix.ventures.usercenter.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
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
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UserCenterActivity;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.UcCollectionListData;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.utils.UrlUtil;
import com.pelnelix.ventures.usercenter.view.adapter.CollectionAdapter;
import com.quavovik.tm_new_time.container.TMWebContainerActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserCollectionFragment extends TMFragment implements View.OnClickListener {
    private static final String TAG = "UserCollectionFragment";
    /**
     * Host activity, stored in onViewCreated before initView runs; every request, adapter and
     * Intent here uses it.
     */
    private Context context;
    /**
     * Holds the items of every page loaded so far; it is emptied only when a page-1 reply arrives.
     */
    private final List<UcCollectionListData> dataList = new ArrayList<>();
    private CollectionAdapter collectionAdapter;
    private View deleteLl;
    private TextView deleteTv1;
    private TextView deleteTv2;
    /**
     * Edit-mode flag, toggled by changeEdit together with the delete bar and the refresh controls.
     */
    private boolean isEdit = false;
    /**
     * Next page to request, counting from 1: after two accepted pages it is 3.
     */
    private int index = 1;
    private TMUser tmUser;
    private SmartRefreshLayout springView;
    /**
     * Collection kind, 1 unless the arguments say otherwise; it is sent with the list and
     * clear-all requests and passed to the adapter.
     */
    private int type = 1;

    /**
     * Puts type into the fragment arguments so that onViewCreated can read it back.
     */
    public static Fragment newInstance(int type){
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        Fragment fragment = new UserCollectionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_collection,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        Bundle bundle = getArguments();
        if (bundle!=null){
            type = bundle.getInt("type", 1);
        }
        initView(view);
    }

    private void initView(View view) {
        // Read once here; its member_code is sent with the list and clear-all requests.
        tmUser = TMSharedPUtil.getTMUser(context);
        RecyclerView collectionList = view.findViewById(R.id.collection_list);
        collectionAdapter = new CollectionAdapter(context);
        collectionAdapter.setClickListener(new CollectionAdapter.CollectionItemListener() {
            @Override
            public void onCollectionItemClick(UcCollectionListData beanStampWall) {
                String extend = beanStampWall.getExtend();
                // Items with no extend data ignore the tap.
                if (TextUtils.isEmpty(extend)){
                    return;
                }
                Gson gson = new Gson();
                JsonObject extendObject = gson.fromJson(extend, JsonObject.class);
                if (extendObject != null && extendObject.has("androidInfo")){
                    JsonObject androidInfo = extendObject.get("androidInfo").getAsJsonObject();
                    if (androidInfo == null){
                        return;
                    }
                    // All four keys must be present; if any is missing the tap does nothing.
                    if (androidInfo.has("native") && androidInfo.has("src") && androidInfo.has("paramStr") && androidInfo.has("wwwFolder")){
                        String path = androidInfo.get("src").getAsString();
                        boolean nativeJson = androidInfo.get("native").getAsBoolean();
                        String params = androidInfo.get("paramStr").getAsString();
                        String wwwFolder = androidInfo.get("wwwFolder").getAsString();
                        // Native route: src is a full Activity class name loaded by reflection,
                        // and paramStr is passed through as an extra. If the class is not found, a
                        // toast is shown instead.
                        if (nativeJson&&!"".equals(path)){
                            Class clazz = null;
                            try {
                                clazz = Class.forName(path);
                                Intent intent = new Intent(context, clazz);
                                intent.putExtra("paramStr", params);
                                startActivity(intent);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                                showToast("未找到对应组件，请检查打包配置");
                            }

                        }
                        if (!nativeJson&&!"".equals(path)){
                            Intent intent = new Intent();
                            if (!path.startsWith("http")){
                                if (UrlUtil.isNewJS(path)) {//新js
                                    path = TMServerConfig.BASE_URL+path;
                                }else {//内置js
                                    path = "file:///android_asset/pages/"+wwwFolder+path;
                                }
                            }
                            // paramStr must be a JSON object; a null parse result becomes an empty
                            // object. urlStr is then added and everything travels as the "param"
                            // extra.
                            JsonObject paramsObject = GsonUtil.gson.fromJson(params, JsonObject.class);
                            if (paramsObject == null) paramsObject = new JsonObject();
                            paramsObject.addProperty("urlStr", path);
                            intent.putExtra("param", GsonUtil.gson.toJson(paramsObject));
                            intent.setClass(context, TMWebContainerActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void onSelectSizeChange(int size) {
                // With no selection the delete button is disabled and shows its plain label;
                // otherwise the label gains the count, for example "(3)" for three items.
                if(size==0){
                        deleteTv2.setEnabled(false);
                        deleteTv2.setText("删除");
                    }else {
                        deleteTv2.setEnabled(true);
                        deleteTv2.setText("删除"+"("+size+")");
                }
            }
        });
        collectionList.setAdapter(collectionAdapter);
        collectionList.setLayoutManager(new LinearLayoutManager(context));
        deleteLl = view.findViewById(R.id.delete_ll);
        deleteTv1 = view.findViewById(R.id.delete_tv_1);
        deleteTv1.setOnClickListener(this);
        deleteTv2 = view.findViewById(R.id.delete_tv_2);
        deleteTv2.setOnClickListener(this);
        springView = view.findViewById(R.id.springview);
        springView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // After a 100 ms delay both indicators are closed before the request. Load-more
                // keeps index, so it fetches the next page.
                new Handler().postDelayed(() ->{
                    springView.finishRefresh();
                    springView.finishLoadMore();
                    getStarList();
                }, 100);

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                new Handler().postDelayed(() ->{
                    springView.finishRefresh();
                    springView.finishLoadMore();
                        // Resetting to page 1 makes the reply clear dataList; old items stay
                        // visible until then.
                        index = 1;
                        getStarList();
                }, 100);

            }
        });
        springView.setRefreshHeader(new ClassicsHeader(context));
        springView.setRefreshFooter(new ClassicsFooter(context));

        // First load, page 1.
        getStarList();
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; then the view id picks the action.
        super.onClick(view);

        int id = view.getId();
        if (id == R.id.common_back_iv) {
            ((Activity)context).finish();
        } else if (id == R.id.delete_tv_1) {
            showClearDialog();
        } else if (id == R.id.delete_tv_2) {
            sendDeleteMessage();
        }
    }

    /**
     * Clearing runs only from the positive button; the negative button just dismisses the dialog.
     */
    private void showClearDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认要清空吗？清空后将永久无法找回，请谨慎操作。").setPositiveButton("清空", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                clearAll();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Sends member_code and type. Any onNext is taken as success without reading the reply; cancel
     * and error both report failure.
     */
    private void clearAll() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("member_code", tmUser.getMember_code());
        jsonObject.addProperty("type", type);
        TMLoginedUserAjaxModelImpl.getInstance(context).clearCollection(jsonObject.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                showToast("删除成功");
                // Called while in edit mode, because the delete bar is only visible then, so this
                // switches edit mode off and turns refresh and load-more back on.
                changeEdit();
                index = 1;
                getStarList();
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

    private void sendDeleteMessage() {
        // Nothing is sent when the adapter returns no selection string; otherwise that string goes
        // to the server as star_id.
        if (collectionAdapter.getSelectIdString()==null)return;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("star_id", collectionAdapter.getSelectIdString());
        TMLoginedUserAjaxModelImpl.getInstance(context).deleteStarList(jsonObject.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                showToast("删除成功");
                changeEdit();
                index = 1;
                getStarList();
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

    private void getStarList() {
        TMEncryptBean encryptBean = new TMEncryptBean();
        // The client is built with a fresh encrypted header for each call. The arguments are the
        // page, the member code, a page size of 20 and the collection type.
        TMLoginedUserAjaxModelImpl.getInstance(context, encryptBean.getEncryptHeader()).getStarList(index, tmUser.getMember_code(), 20, type,
                new RxStringCallback() {
                    @Override
                    public void onNext(Object tag, String response) {
                        Log.d(TAG, "onNext: "+response);
                        Gson gson = new Gson();
                        JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                        if (jsonObject != null && jsonObject.has("code")){
                            int code = jsonObject.get("code").getAsInt();
                            if (200 == code){
                                // A 200 reply is expected to contain a data object.
                                JsonObject dataObject = jsonObject.get("data").getAsJsonObject();
                                // A page counts only when data has both the totla_page and list
                                // keys; totla_page is not read further. index advances only for
                                // such a page.
                                if (dataObject != null && dataObject.has("totla_page") && dataObject.has("list")){
                                    if (index == 1){
                                        dataList.clear();
                                    }
                                    index++;
                                    JsonArray datas = dataObject.get("list").getAsJsonArray();
                                    if (datas != null){
                                        for (JsonElement element:datas){
                                            UcCollectionListData collectionListData = gson.fromJson(element, UcCollectionListData.class);
                                            dataList.add(collectionListData);
                                        }
                                    }
                                    // The adapter always receives the whole accumulated list, not
                                    // just the new page.
                                    collectionAdapter.setData(dataList, type);
                                }

                            }else if (501 == code){
                                showToast("用户信息过期，请重新登录");
                                TMSharedPUtil.clearTMUser(context);
                                EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                                startActivity(new Intent(context, UserCenterActivity.class));
                            }else {
                                showToast(jsonObject.get("msg").getAsString());
                            }
                        }else {
                            showToast("网络错误");
                        }
                    }

                    @Override
                    public void onError(Object tag, Throwable e) {
                        showToast("网络错误");
                    }


                    @Override
                    public void onCancel(Object tag, Throwable e) {
                        showToast("请求取消");
                    }
                });

    }

    /**
     * Does nothing while the list is empty. Entering edit mode shows the delete bar, resets both
     * labels and disables delete until something is selected. It also switches off refresh and
     * load-more so paging cannot change the list during selection. Leaving edit mode hides the bar
     * and turns both back on.
     */
    public void changeEdit() {
        if(dataList.size()==0)return;
        if (isEdit){
            deleteLl.setVisibility(View.GONE);
            collectionAdapter.setEdit(false);
            springView.setEnableRefresh(true);
            springView.setEnableLoadMore(true);
            isEdit = false;
        }else {
            deleteLl.setVisibility(View.VISIBLE);
            deleteTv1.setText("一键清空");
            deleteTv2.setText("删除");
            deleteTv2.setEnabled(false);
            collectionAdapter.setEdit(true);
            springView.setEnableRefresh(false);
            springView.setEnableLoadMore(false);
            isEdit = true;
        }
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * Changes only the flag; no views are updated, and the next changeEdit call acts on the new
     * value.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
    }
}
