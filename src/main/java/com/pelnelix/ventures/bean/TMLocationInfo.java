package com.pelnelix.ventures.bean;

import android.location.Location;

/**
 * Where the device is: the fix (an AMapLocation carrying the place's names), the place's
 * province, city and district, and the error code (0 when a fix was found).
 */
public class TMLocationInfo {
    private Location location;
    private final AddressComponent addressComponent = new AddressComponent();
    private int errorCode;
    private String cityCode = "";

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public AddressComponent getAddressComponent() {
        return addressComponent;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public static class AddressComponent {
        private String province = "";
        private String city = "";
        private String district = "";

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }
    }
}
