/*
 * Mutable holder for a location lookup result with five string properties, each read and written
 * through a getter and setter. Nothing is validated, so any value, including null, is stored as
 * given.
 */
package com.zentezo.component.quasafen.myip.data;

import androidx.annotation.Keep;

/**
 * 1. @Keep 注解可在代码混淆时保持原本类名和变量
 * 2. 此类用于描述locationinfo的json bean
 */
@Keep
public final class LocationBean {
    /**
     * No field has an initializer, so each stays null until it is set or filled from parsed data.
     */
    private String city;
    private String country;
    private String ip;
    private String isp;
    private String region;

    public final String getCity() {
        return this.city;
    }

    public final String getCountry() {
        return this.country;
    }

    public final String getIp() {
        return this.ip;
    }

    public final String getIsp() {
        return this.isp;
    }

    public final String getRegion() {
        return this.region;
    }

    public final void setCity(String city) {
        this.city = city;
    }

    public final void setCountry(String country) {
        this.country = country;
    }

    public final void setIp(String ip) {
        this.ip = ip;
    }

    public final void setIsp(String isp) {
        this.isp = isp;
    }

    public final void setRegion(String region) {
        this.region = region;
    }
}
