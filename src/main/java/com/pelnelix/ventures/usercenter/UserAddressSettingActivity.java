/*
 * Lists the logged-in member's addresses and lets the user add, edit or delete them. onCreate
 * registers this page on EventBus, sets up the adapter and fetches the list; refreshData then
 * hands the result to the adapter and shows or hides the empty view. Edit passes the address as
 * JSON under "addressInfo" to UserAddressEditActivity, while add opens that screen with no extra.
 * A confirmed delete that succeeds, or an AddressSettingEvent posted after a save, calls
 * requestData again, so the list reloads from the server rather than being patched locally.
 */
package com.pelnelix.ventures.usercenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.base.NewBaseActivity;
import com.pelnelix.ventures.usercenter.event.AddressSettingEvent;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.UserAddressList;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.view.adapter.AddressAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserAddressSettingActivity extends NewBaseActivity {
    private View emptyView;
    private AddressAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_setting);
        // The isRegistered guard keeps a second onCreate on the same instance from registering it
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        requestData();
    }

    private void initView() {
        setPageTitle("管理收货地址");
        emptyView = findViewById(R.id.empty_iv);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        adapter = new AddressAdapter();
        adapter.setListener(new AddressAdapter.OnItemSelectListener() {
            @Override
            public void itemEdit(UserAddressList.UserAddressBean addressBean) {
                Gson gson = new Gson();
                // The address is sent as JSON under the same key that
                // UserAddressEditActivity.initIntent reads, which puts that screen in edit mode.
                String addressInfo = gson.toJson(addressBean);
                Intent intent = new Intent(UserAddressSettingActivity.this, UserAddressEditActivity.class);
                intent.putExtra("addressInfo", addressInfo);
                startActivity(intent);
            }

            @Override
            public void itemDelete(final UserAddressList.UserAddressBean addressBean) {
                // Only the positive button triggers the server delete; the negative button just
                // closes the dialog.
                new AlertDialog.Builder(UserAddressSettingActivity.this).setMessage("确认删除地址")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteAddress(addressBean);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void requestData() {
        // The request uses the member id of the stored user, so it assumes a user is saved at this
        // point.
        TMUser user = TMSharedPUtil.getTMUser(this);
        TMEncryptBean encryptBean = new TMEncryptBean();
        TMLoginedUserAjaxModelImpl.getInstance(this, encryptBean.getEncryptHeader())
                .getAddressList(user.getMember_id(), new RxStringCallback() {
                    @Override
                    public void onNext(Object tag, String data) {
                        Gson gson = new Gson();
                        // Unlike delete, no loading dialog is shown here. On 200 the "data" object
                        // is parsed into UserAddressList; other codes show nothing unless they
                        // fall in the session range below.
                        JsonObject jsonObject = gson.fromJson(data, JsonObject.class);
                        if (jsonObject != null && jsonObject.has("code")) {
                            int code = jsonObject.get("code").getAsInt();
                            if (200 == code) {
                                JsonObject jsonObject1 = jsonObject.get("data").getAsJsonObject();
                                UserAddressList addressList = gson.fromJson(jsonObject1, UserAddressList.class);
                                refreshData(addressList);
                            }
                            // Codes 501 to 549 clear the stored user and post
                            // ModifyMemberSuccessEvent, the same rule the edit screen applies.
                            if (code >= 501 && code < 550) {
                                TMSharedPUtil.clearTMUser(UserAddressSettingActivity.this);
                                EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                            }
                        } else {
                            showToast("网络错误");
                        }
                    }

                    // Errors and cancels are ignored here, so the list keeps whatever it last
                    // showed.
                    @Override
                    public void onError(Object tag, Throwable error) {

                    }

                    @Override
                    public void onCancel(Object tag, Throwable error) {

                    }
                });
    }

    private void refreshData(UserAddressList addressList) {
        // The adapter is given the new list before the size check, so an empty result both clears
        // the rows and shows the empty view.
        adapter.refreshData(addressList.getList());
        if (addressList.getList().size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void deleteAddress(UserAddressList.UserAddressBean userAddressBean) {
        // The dialog is closed in every callback, and success reloads the whole list from the
        // server.
        showLoadingDialog();
        TMEncryptBean encryptBean = new TMEncryptBean();
        TMLoginedUserAjaxModelImpl.getInstance(this, encryptBean.getEncryptHeader())
                .deleteAddress(userAddressBean.getId(), new RxStringCallback() {
                    @Override
                    public void onNext(Object tag, String response) {
                        hideLoadingDialog();
                        JsonObject jsonObject = GsonUtil.gson.fromJson(response, JsonObject.class);
                        if (jsonObject != null && jsonObject.has("code")) {
                            int code = jsonObject.get("code").getAsInt();
                            if (200 == code) {
                                showToast("删除成功");
                                // The event handler is reused to trigger the reload; it never
                                // reads its argument, so passing null is enough.
                                refreshAddressInfo(null);
                            }
                            if (code >= 501 && code < 550) {
                                TMSharedPUtil.clearTMUser(UserAddressSettingActivity.this);
                                EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                            }
                        } else {
                            showToast("网络错误");
                        }
                    }

                    @Override
                    public void onError(Object tag, Throwable error) {
                        hideLoadingDialog();
                    }

                    @Override
                    public void onCancel(Object tag, Throwable error) {
                        hideLoadingDialog();
                    }
                });
    }


    /**
     * MAIN delivery runs the reload on the UI thread whichever thread posts the event; the edit
     * screen posts it on each successful save.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAddressInfo(AddressSettingEvent event) {
        requestData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_address_tv) {
            startActivity(new Intent(this, UserAddressEditActivity.class));
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering stops events from reaching this page once it is destroyed; the guard makes
        // it a no-op if the page was never registered.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
