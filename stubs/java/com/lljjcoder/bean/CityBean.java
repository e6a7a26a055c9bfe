// Stand-in for CityPicker (crazyandcoder, not served): a city of a province, with its districts.
package com.lljjcoder.bean;

import java.util.ArrayList;
import java.util.List;

public class CityBean {

    private final String mName;
    private final List<DistrictBean> mDistricts = new ArrayList<>();

    public CityBean(String name, String... districts) {
        mName = name;
        for (String district : districts) {
            mDistricts.add(new DistrictBean(district));
        }
    }

    public String getName() {
        return mName;
    }

    public List<DistrictBean> getDistricts() {
        return mDistricts;
    }

    @Override
    public String toString() {
        return mName;
    }
}
