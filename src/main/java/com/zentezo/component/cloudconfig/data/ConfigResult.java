/*
 * Holds a cloud config response: a return code, a message and Configuration objects keyed by
 * string. It has plain getters and setters with no checks, and every field is null until set.
 */
package com.zentezo.component.cloudconfig.data;

import java.util.Map;

public final class ConfigResult {
    private Map<String, Configuration> data;
    private String msg;
    private Integer rcode;

    public final Map<String, Configuration> getData() {
        return this.data;
    }

    public final String getMsg() {
        return this.msg;
    }

    public final Integer getRcode() {
        return this.rcode;
    }

    public final void setData(Map<String, Configuration> data) {
        this.data = data;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }

    public final void setRcode(Integer rcode) {
        this.rcode = rcode;
    }
}
