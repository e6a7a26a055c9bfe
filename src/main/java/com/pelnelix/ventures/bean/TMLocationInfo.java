/*
 * Holds the result of one location lookup for the caller: the fix, the place's province, city and
 * district, and an error code with text when no fix was found.
 */
package com.pelnelix.ventures.bean;

import android.location.Location;

/**
 * A location fix with its address; errorCode 0 when the fix succeeded (then location is set).
 */
public class TMLocationInfo {
    /**
     * Stays null when the lookup failed; set only together with a zero error code.
     */
    private Location location;
    /**
     * Created eagerly, so callers can write the place names into it without a null check.
     */
    private AddressComponent addressComponent = new AddressComponent();
    /**
     * Zero means success; the default int value, so an info that nobody set an error on counts as
     * successful.
     */
    private int errorCode;
    private String errorInfo;
    /**
     * TMLocationUtils sets this to the empty string, never to a real code.
     */
    private String cityCode;

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public AddressComponent getAddressComponent() {
        return addressComponent;
    }

    public void setAddressComponent(AddressComponent addressComponent) {
        this.addressComponent = addressComponent;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    /**
     * The place names of the fix; TMLocationUtils stores empty strings instead of null when the
     * geocoder gives no name.
     */
    public static class AddressComponent {
        private String province;
        private String city;
        private String district;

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
