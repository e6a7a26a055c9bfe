/*
 * Holds a place's weather as strings, with no parsing, checking or units added by this class. Only
 * the three place names have setters, so a caller can overwrite them after the weather has been
 * read.
 */
package com.quavovik.tm_own_find.server.bean;

/**
 * The weather of a place (getWeather); the place's names come from the location lookup.
 */
public class WeatherData {
    private String province;
    private String city;
    private String district;
    /**
     * Every reading here is text, so any unit or degree sign is whatever the string already holds.
     */
    private String temperature;
    private String weather_pic;
    private String night_air_temperature;
    private String day_air_temperature;
    private String quality;
    private String sd;
    /**
     * Kept as text; this class neither parses this value nor checks that it is a valid time.
     */
    private String temperature_time;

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

    public String getTemperature() {
        return temperature;
    }

    public String getWeather_pic() {
        return weather_pic;
    }

    public String getNight_air_temperature() {
        return night_air_temperature;
    }

    public String getDay_air_temperature() {
        return day_air_temperature;
    }

    public String getQuality() {
        return quality;
    }

    /**
     * Humidity.
     */
    public String getSd() {
        return sd;
    }

    public String getTemperature_time() {
        return temperature_time;
    }
}
