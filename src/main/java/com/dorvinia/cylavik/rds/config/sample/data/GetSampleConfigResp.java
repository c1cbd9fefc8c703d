/*
 * Holds a response payload: a result code, a message and a data block. The data block carries a
 * list of named items, each with an enable flag, plus a list of strings under instants. Each class
 * is a mutable bean with public getters and setters, and @Keep stops code shrinking from stripping
 * or renaming the classes.
 */
package com.dorvinia.cylavik.rds.config.sample.data;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public final class GetSampleConfigResp {
    /**
     * Boxed, so an absent value stays null rather than defaulting to zero.
     */
    private Integer rcode;
    private String msg;
    private RdsSampleConfig data;

    @Keep
    public static final class RdsSampleConfig {
        private List<RdsConfigItem> items;
        private List<String> instants;

        public final List<RdsConfigItem> getItems() {
            return items;
        }

        public final List<String> getInstants() {
            return instants;
        }

        public final void setItems(List<RdsConfigItem> items) {
            this.items = items;
        }

        public final void setInstants(List<String> instants) {
            this.instants = instants;
        }

        public String toString() {
            return "RdsSampleConfig(items=" + this.items + ", instants=" + this.instants + ")";
        }
    }

    @Keep
    public static final class RdsConfigItem {
        private String name;
        /**
         * Boolean rather than boolean, so null (unset) is distinct from false; code that unboxes
         * it must check for null first.
         */
        private Boolean enable;

        public final String getName() {
            return this.name;
        }

        public final Boolean getEnable() {
            return this.enable;
        }


        public final void setName(String name) {
            this.name = name;
        }


        public final void setEnable(Boolean enable) {
            this.enable = enable;
        }

        public String toString() {
            return "RdsConfigItem(name=" + this.name + ", enable=" + this.enable + ")";
        }
    }

    public final Integer getRcode() {
        return this.rcode;
    }

    public final String getMsg() {
        return this.msg;
    }

    public final RdsSampleConfig getData() {
        return this.data;
    }


    public final void setRcode(Integer rcode) {
        this.rcode = rcode;
    }


    public final void setMsg(String msg) {
        this.msg = msg;
    }


    public final void setData(RdsSampleConfig data) {
        this.data = data;
    }

    /**
     * Nests the data block's own toString, which in turn prints its item list using each
     * RdsConfigItem's toString.
     */
    public String toString() {
        return "GetSampleConfigResp(rcode=" + this.rcode + ", msg=" + this.msg + ", data=" + this.data + ")";
    }
}
