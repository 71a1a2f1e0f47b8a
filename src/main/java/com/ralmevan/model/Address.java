/*
 * Stores a country code, province and city as plain strings, each written through its own setter
 * with no checks.
 */
package com.ralmevan.model;

/**
 * The parts of a reverse-geocoded address that the app keeps.
 */
public class Address {
    private String mCountryCode;
    private String mProvince;
    private String mCity;

    public void setmCountryCode(String mCountryCode) {
        this.mCountryCode = mCountryCode;
    }

    public void setmProvince(String mProvince) {
        this.mProvince = mProvince;
    }

    public void setmCity(String mCity) {
        this.mCity = mCity;
    }
}
