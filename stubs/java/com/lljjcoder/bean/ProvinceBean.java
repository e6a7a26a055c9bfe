// Stand-in for CityPicker (crazyandcoder, not served): a province, with its cities.
package com.lljjcoder.bean;

import java.util.Arrays;
import java.util.List;

public class ProvinceBean {

    private final String mName;
    private final List<CityBean> mCities;

    public ProvinceBean(String name, CityBean... cities) {
        mName = name;
        mCities = Arrays.asList(cities);
    }

    public String getName() {
        return mName;
    }

    public List<CityBean> getCities() {
        return mCities;
    }

    @Override
    public String toString() {
        return mName;
    }
}
