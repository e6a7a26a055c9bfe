// Stand-in for CityPicker (crazyandcoder, not served): a district of a city.
package com.lljjcoder.bean;

public class DistrictBean {

    private final String mName;

    public DistrictBean(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return mName;
    }
}
