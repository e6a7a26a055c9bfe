// Stand-in for CityPicker (crazyandcoder, not served): the picker's confirm button colour and the province, city and
// district it starts at.
package com.lljjcoder.citywheel;

public class CityConfig {

    private final String mConfirmTextColor;
    private final String mProvince;
    private final String mCity;
    private final String mDistrict;

    private CityConfig(Builder builder) {
        mConfirmTextColor = builder.mConfirmTextColor;
        mProvince = builder.mProvince;
        mCity = builder.mCity;
        mDistrict = builder.mDistrict;
    }

    /** A colour string such as "#2994FF", or null. */
    public String getConfirmTextColorStr() {
        return mConfirmTextColor;
    }

    public String getDefaultProvinceName() {
        return mProvince;
    }

    public String getDefaultCityName() {
        return mCity;
    }

    public String getDefaultDistrict() {
        return mDistrict;
    }

    public static class Builder {

        private String mConfirmTextColor;
        private String mProvince;
        private String mCity;
        private String mDistrict;

        public Builder confirTextColor(String color) {
            mConfirmTextColor = color;
            return this;
        }

        public Builder province(String province) {
            mProvince = province;
            return this;
        }

        public Builder city(String city) {
            mCity = city;
            return this;
        }

        public Builder district(String district) {
            mDistrict = district;
            return this;
        }

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
