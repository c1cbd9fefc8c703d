/*
 * Plain data holder for one configuration entry: a result code, a version number and a
 * string-keyed map of raw config values.
 */
package com.zentezo.component.policytower.data;

import java.util.HashMap;

public final class Configuration {

    /**
     * Starts at -1 rather than null; version and configs stay null until their setters run.
     */
    private Integer code = -1;

    private HashMap<String, Object> configs;

    private Integer version;

    public final HashMap<String, Object> getConfigs() {
        return configs;
    }

    public final Integer getCode() {
        return code;
    }

    public final Integer getVersion() {
        return version;
    }

    public final void setConfigs(HashMap<String, Object> hashMap) {
        configs = hashMap;
    }

    public final void setCode(Integer num) {
        code = num;
    }

    public final void setVersion(Integer num) {
        version = num;
    }
}
