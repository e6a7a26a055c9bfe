// Stand-in for CityPicker (crazyandcoder, not served): a dialog at the bottom of the screen with three lists (province,
// city, district) from a small built-in table, starting at the configured names; "确定" passes the checked three to
// onSelected.
package com.lljjcoder.style.citypickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import java.util.Arrays;
import java.util.List;

public class CityPickerView {

    /**
     * Only five provinces are listed here, unlike the library, which loads the full province, city
     * and district data of China from its own bundled data file.
     */
    private static final List<ProvinceBean> PROVINCES = Arrays.asList(
            new ProvinceBean("北京市", new CityBean("北京市", "东城区", "西城区", "朝阳区", "海淀区")),
            new ProvinceBean("上海市", new CityBean("上海市", "黄浦区", "徐汇区", "浦东新区")),
            new ProvinceBean("广东省", new CityBean("广州市", "越秀区", "海珠区", "天河区"),
                    new CityBean("深圳市", "福田区", "南山区", "宝安区")),
            new ProvinceBean("浙江省", new CityBean("杭州市", "上城区", "西湖区", "滨江区"),
                    new CityBean("宁波市", "海曙区", "江北区", "鄞州区")),
            new ProvinceBean("青海省", new CityBean("西宁市", "城东区", "城中区", "城西区", "城北区"),
                    new CityBean("海东市", "乐都区", "平安区")));

    private Context mContext;
    private CityConfig mConfig = new CityConfig.Builder().build();
    private OnCityItemClickListener mListener;
    private ListView mProvinceList;
    private ListView mCityList;
    private ListView mDistrictList;

    public void init(Context context) {
        mContext = context;
    }

    public void setConfig(CityConfig config) {
        mConfig = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        mListener = listener;
    }

    public void showCityPicker() {
        LinearLayout row = new LinearLayout(mContext);
        mProvinceList = addColumn(row);
        mCityList = addColumn(row);
        mDistrictList = addColumn(row);

        int province = indexOf(PROVINCES, mConfig.getDefaultProvinceName());
        fill(mProvinceList, PROVINCES, province);
        List<CityBean> cities = PROVINCES.get(province).getCities();
        int city = indexOf(cities, mConfig.getDefaultCityName());
        fill(mCityList, cities, city);
        List<DistrictBean> districts = cities.get(city).getDistricts();
        fill(mDistrictList, districts, indexOf(districts, mConfig.getDefaultDistrict()));

        mProvinceList.setOnItemClickListener((parent, view, position, id) -> {
            fill(mCityList, PROVINCES.get(position).getCities(), 0);
            fill(mDistrictList, selectedCity().getDistricts(), 0);
        });
        mCityList.setOnItemClickListener((parent, view, position, id) ->
                fill(mDistrictList, selectedCity().getDistricts(), 0));

        // A plain AlertDialog holding three ListViews stands in for the library's bottom popup of
        // scrolling wheels.
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    if (mListener != null) {
                        ProvinceBean p = PROVINCES.get(mProvinceList.getCheckedItemPosition());
                        mListener.onSelected(p, selectedCity(),
                                selectedCity().getDistricts().get(mDistrictList.getCheckedItemPosition()));
                    }
                })
                .create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        String confirmColor = mConfig.getConfirmTextColorStr();
        if (!TextUtils.isEmpty(confirmColor)) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor(confirmColor));
        }
    }

    private CityBean selectedCity() {
        List<CityBean> cities = PROVINCES.get(mProvinceList.getCheckedItemPosition()).getCities();
        return cities.get(mCityList.getCheckedItemPosition());
    }

    private ListView addColumn(LinearLayout row) {
        ListView list = new ListView(mContext);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        int height = (int) (240 * mContext.getResources().getDisplayMetrics().density);
        row.addView(list, new LinearLayout.LayoutParams(0, height, 1f));
        return list;
    }

    private <T> void fill(ListView list, List<T> items, int checked) {
        list.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_single_choice, items));
        list.setItemChecked(checked, true);
        list.setSelection(checked);
    }

    /** Index of the item with that name; the first item if none has it. */
    private static int indexOf(List<?> items, String name) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).toString().equals(name)) {
                return i;
            }
        }
        return 0;
    }
}
