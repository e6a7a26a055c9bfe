/*
 * Carries the member's addresses as Gson reads them. Each UserAddressBean also serves as a request
 * body: addAddress and editAddress serialise the whole bean with GsonUtil.gson, so its field names
 * are the keys both read and sent. The address editor fills a bean through the setters. id has no
 * setter, so only a bean parsed from an answer carries one.
 */
package com.pelnelix.ventures.usercenter.server.bean;

import java.util.List;

/**
 * The member's shipping addresses.
 */
public class UserAddressList {
    private List<UserAddressBean> list;

    /**
     * Null when the answer has no list key, since Gson leaves an absent field unset.
     */
    public List<UserAddressBean> getList() {
        return list;
    }

    /**
     * One address; id is empty until the server has stored it.
     */
    public static class UserAddressBean {
        private String id;
        private String real_name;
        private String mobile;
        private String province;
        private String city;
        private String district;
        private String details;
        /**
         * Kept as the int the server sends, and sent back as a number.
         */
        private int is_default;

        public UserAddressBean() {
        }

        public String getId() {
            return id;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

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

        public String getDetails() {
            return details;
        }

        public void setDetails(String details) {
            this.details = details;
        }

        public int getIs_default() {
            return is_default;
        }

        public void setIs_default(int is_default) {
            this.is_default = is_default;
        }
    }
}
