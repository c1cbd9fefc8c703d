/*
 * Plain data holder for a config response: an Integer result code, a message, and a map from
 * string keys to Configuration entries. Every field starts null and is filled only through its
 * setter.
 */
package com.zentezo.component.policytower.data;

import java.util.Map;

public final class ConfigResult {

    private Integer rcode;

    private String msg;

    private Map<String, Configuration> data;

    public final Map<String, Configuration> getData() {
        return data;
    }

    public final String getMsg() {
        return msg;
    }

    public final Integer getRcode() {
        return rcode;
    }

    public final void setData(Map<String, Configuration> map) {
        data = map;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }

    public final void setRcode(Integer rcode) {
        this.rcode = rcode;
    }
}
