/*
 * Creates a new shipping address or edits an existing one. An optional "addressInfo" extra holding
 * an address as JSON is parsed into addressBean, which fills the form and sets where the region
 * picker opens; without that extra the form starts blank and the page is in create mode. Picking a
 * region writes the chosen names into provinceTemp, cityTemp and districtTemp, and goSave copies
 * them into the bean after checking each field. A bean with an empty id is sent to the add call
 * and any other bean to the edit call. Either call, on code 200, posts an AddressSettingEvent so
 * the list screen reloads, then closes this page.
 */
package com.pelnelix.ventures.usercenter;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.base.NewBaseActivity;
import com.pelnelix.ventures.usercenter.event.AddressSettingEvent;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.UserAddressList;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;

import org.greenrobot.eventbus.EventBus;

public class UserAddressEditActivity extends NewBaseActivity {

    private TextView nameTv;
    private TextView mobileTv;
    private TextView districtTv;
    private TextView detailTv;
    private SwitchCompat defaultSwitch;

    /**
     * Stays null in create mode until goSave builds a fresh bean, so a null here is what picks the
     * "new address" title and the add request.
     */
    private UserAddressList.UserAddressBean addressBean;
    private CityPickerView mPicker=new CityPickerView();
    /**
     * These three fields hold the region that the user last picked or that was loaded, and they
     * are the values saved. The text in districtTv is only checked for emptiness and is never
     * parsed back into these names.
     */
    private String provinceTemp="";
    private String cityTemp="";
    private String districtTemp="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);
        // Must run before initView, because initView reads addressBean to choose the title and to
        // fill the form.
        initIntent();
        initView();
    }
    private void initIntent(){
        Intent i=getIntent();
        if(i!=null){
           String addressInfo= i.getStringExtra("addressInfo");
            Gson gson=new Gson();
            if(!TextUtils.isEmpty(addressInfo)){
                // Parsing runs only when the extra is non-empty, so a missing or empty extra
                // leaves every field at its blank default.
                addressBean=gson.fromJson(addressInfo, UserAddressList.UserAddressBean.class);
                provinceTemp=addressBean.getProvince();
                cityTemp=addressBean.getCity();
                districtTemp=addressBean.getDistrict();
            }

        }
    }
    private void initView(){
        nameTv=findViewById(R.id.name);
        mobileTv=findViewById(R.id.mobile);
        districtTv=findViewById(R.id.district);
        detailTv=findViewById(R.id.details);
        defaultSwitch=findViewById(R.id.default_switch);
        setSwitchColor(defaultSwitch);

        // The picker is bound to this activity once here; each later open only swaps its config.
        mPicker.init(this);
        if(addressBean==null){
            setPageTitle("新建地址");
        }else {
            setPageTitle("修改地址");
            nameTv.setText(addressBean.getReal_name());
            mobileTv.setText(addressBean.getMobile());
            districtTv.setText(addressBean.getProvince()+addressBean.getCity()+addressBean.getDistrict());
            detailTv.setText(addressBean.getDetails());
            // is_default is an int flag: 1 turns the switch on and any other value leaves it off.
            defaultSwitch.setChecked(addressBean.getIs_default()==1);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.district){
            showDistrictPicker();
        }else if(v.getId()==R.id.save_tv){
            goSave();
        }
    }

    private void showDistrictPicker(){
        // Hides the soft keyboard from whichever view has focus before the picker opens; with no
        // focused view there is nothing to hide.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // The config is rebuilt on every open and seeded with the current temp names, so the wheel
        // opens on the last choice, or on empty names for a new address.
        CityConfig cityConfig =  new CityConfig.Builder()
                .confirTextColor(TMSharedPUtil.getTMThemeColor(this))
                .province(provinceTemp)
                .city(cityTemp)
                .district(districtTemp)
                .build();
        mPicker.setConfig(cityConfig);
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // The shown text joins the three names with no separator, while the separate names
                // go into the temp fields for saving.
                districtTv.setText(province.getName() + "" + city.getName() + "" + district.getName());
                provinceTemp = province.getName();
                cityTemp = city.getName();
                districtTemp = district.getName();
            }
        });
        mPicker.showCityPicker();
    }

    /**
     * Checks run in form order and stop at the first failure with a toast. Fields that passed
     * earlier have already been written into addressBean, so the bean can be partly updated even
     * though nothing is sent.
     */
    private void goSave() {
        if(addressBean==null){
            addressBean=new UserAddressList.UserAddressBean();
        }
        String name = nameTv.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入姓名");
            return;
        }
        addressBean.setReal_name(name);
        String mobile = mobileTv.getText().toString();
        // Only the length is checked, so any 11-character text passes. For example, "1380000000"
        // has 10 characters and is rejected.
        if (TextUtils.isEmpty(mobile)||mobile.length()!=11) {
            showToast("请输入11位手机号");
            return;
        }
        addressBean.setMobile(mobile);
        String district=districtTv.getText().toString();
        if(TextUtils.isEmpty(district)){
            showToast("请选择地区");
            return;
        }
        // The saved region comes from the temp fields set by the picker or by initIntent, not from
        // the text shown.
        addressBean.setProvince(provinceTemp);
        addressBean.setCity(cityTemp);
        addressBean.setDistrict(districtTemp);
        String detail=detailTv.getText().toString();
        if(TextUtils.isEmpty(detail)){
            showToast("请输入详细地址");
            return;
        }
        addressBean.setDetails(detail);
        // The switch maps back to the int flag: 1 when checked, 0 when not.
        addressBean.setIs_default(defaultSwitch.isChecked()?1:0);
        // TextUtils.isEmpty treats null as empty, so a bean that goSave just created, with no id,
        // always goes to the add call.
        if(TextUtils.isEmpty(addressBean.getId())){
            goNewAddress();
        }else {
            goSettingAddress();
        }
    }

    private void goNewAddress(){
        // The loading dialog is hidden again in onNext, onError and onCancel, so every callback
        // path closes it.
        showLoadingDialog();
        TMEncryptBean encryptBean=new TMEncryptBean();
        TMLoginedUserAjaxModelImpl.getInstance(this,encryptBean.getEncryptHeader()).addAddress(addressBean, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                hideLoadingDialog();
                JsonObject jsonObject =new Gson().fromJson(response,JsonObject.class);
                // A reply that does not parse to an object or has no "code" falls to the
                // network-error toast. On 200 the page shows a success toast, posts the event and
                // finishes; on any other code it shows the server's "msg" only when that is
                // present and non-empty.
                if (jsonObject != null && jsonObject.has("code")) {
                    int code = jsonObject.get("code").getAsInt();
                    if (200 == code) {
                        showToast("添加成功");
                        EventBus.getDefault().post(new AddressSettingEvent());
                        finish();
                    } else if (jsonObject.has("msg") && !TextUtils.isEmpty(jsonObject.get("msg").getAsString())){
                        showToast(jsonObject.get("msg").getAsString());
                    }
                    // This runs apart from the branch above, so codes 501 to 549 clear the stored
                    // user and post ModifyMemberSuccessEvent after any msg toast. For example,
                    // code 503 with a msg shows that msg and then clears the user.
                    if (code >= 501 && code < 550) {
                        TMSharedPUtil.clearTMUser(UserAddressEditActivity.this);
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
     * Follows the same flow as goNewAddress, but calls editAddress and parses with the shared
     * GsonUtil.gson instead of a new Gson.
     */
    private void goSettingAddress(){
        showLoadingDialog();
        TMEncryptBean encryptBean=new TMEncryptBean();
        TMLoginedUserAjaxModelImpl.getInstance(this,encryptBean.getEncryptHeader()).editAddress(addressBean, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                hideLoadingDialog();
                JsonObject jsonObject = GsonUtil.gson.fromJson(response, JsonObject.class);
                if (jsonObject != null && jsonObject.has("code")) {
                    int code = jsonObject.get("code").getAsInt();
                    if (200 == code) {
                        showToast("修改成功");
                        EventBus.getDefault().post(new AddressSettingEvent());
                        finish();
                    } else if (jsonObject.has("msg") && !TextUtils.isEmpty(jsonObject.get("msg").getAsString())){
                        showToast(jsonObject.get("msg").getAsString());
                    }
                    if (code >= 501 && code < 550) {
                        TMSharedPUtil.clearTMUser(UserAddressEditActivity.this);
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
     * Tints the thumb with themeColor when checked and a fixed color otherwise, then tints the
     * track with a value derived from themeColor when checked and another fixed color otherwise.
     * themeColor is inherited from the base activity.
     */
    private void  setSwitchColor( SwitchCompat switchCompat){
        DrawableCompat.setTintList(switchCompat.getThumbDrawable(),new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                },
                new int[]{
                        themeColor,
                        0XFFF1F1F1,
                }
        ));
        // Shift the theme color's alpha byte to get a translucent track color
        int alphaColor;
        if(themeColor>1291845632) {
            alphaColor = themeColor - 1291845632;
        }else {
            alphaColor = themeColor + 1291845632;
        }
        DrawableCompat.setTintList(switchCompat.getTrackDrawable(),new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                },
                new int[]{
                        alphaColor,
                        0X4D2F2F2F,
                }
        ));
    }
}
