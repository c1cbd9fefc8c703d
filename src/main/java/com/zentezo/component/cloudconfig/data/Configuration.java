/*
 * Carries one configuration entry: a code, a version and a map of config values of any type,
 * changed only through setters.
 */
package com.zentezo.component.cloudconfig.data;

import java.util.HashMap;

public final class Configuration {
    /**
     * Defaults to -1 rather than null; version and configs stay null until their setters run.
     */
    private Integer code = -1;
    private HashMap<String, Object> configs;
    private Integer version;


    public final Integer getVersion() {
        return this.version;
    }

    public final void setVersion(Integer version) {
        this.version = version;
    }

    public final HashMap<String, Object> getConfigs() {
        return this.configs;
    }

    public final void setConfigs(HashMap<String, Object> configs) {
        this.configs = configs;
    }

    public final Integer getCode() {
        return this.code;
    }

    public final void setCode(Integer code) {
        this.code = code;
    }
}
