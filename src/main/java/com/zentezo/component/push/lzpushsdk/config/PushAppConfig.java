/*
 * Gson-mapped client config that says which push vendors are enabled, plus a default channel and a
 * list of spare channels. Each vendor is a nested class holding a single enable int that defaults
 * to 1. A vendor object missing from the JSON leaves its field null, so callers must check for
 * null before reading enable. toString renders the whole tree as an indented block for logs.
 */
package com.zentezo.component.push.lzpushsdk.config;

import com.google.gson.annotations.SerializedName;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.List;

import kotlin.text.StringsKt;

public final class PushAppConfig {

    @SerializedName("meizu")
    private Meizu meizu;
    @SerializedName("xiaomi")
    private Xiaomi xiaomi;
    @SerializedName("vivo")
    private Vivo vivo;
    @SerializedName("oppo")
    private Oppo oppo;
    @SerializedName("huawei")
    private Huawei huawei;
    @SerializedName("xinge")
    private Xinge xinge;
    @SerializedName("getui")
    private Getui getui;
    @SerializedName("google")
    private Google google;
    /**
     * The JSON key is defaultChannel while the field is spelled defaultChanel; the annotation
     * binds them. It stays 0 when the key is absent, because Gson constructs the object through
     * its no-argument constructor, which keeps field initializers.
     */
    @SerializedName("defaultChannel")
    private int defaultChanel = 0;
    /**
     * Here the JSON key keeps the spareChanel spelling; a missing key leaves the list null, not
     * empty.
     */
    @SerializedName("spareChanel")
    private List<Integer> spareChanel;

    /**
     * Gson builds this through its implicit no-argument constructor, so an object like {} with no
     * enable key still reads 1; an explicit 0 overrides it.
     */
    public final static class Meizu {
        /**
         * Any int is accepted; no range check is made here or in setEnable.
         */
        private int enable = 1;

        public final int getEnable() {
            return enable;
        }

        public final void setEnable(int enable) {
            this.enable = enable;
        }

        /**
         * Example: a default instance prints Meizu{enable=1}.
         */
        @Override
        public String toString() {
            BlockTracer2.enter(19752);
            String s = "Meizu{" +
                    "enable=" + enable +
                    '}';
            BlockTracer2.exit(19752);
            return s;
        }
    }

    /**
     * Same shape as Meizu: one enable int, defaulting to 1 when its JSON object lacks the key.
     */
    public final static class Xiaomi {
        private int enable = 1;

        public final int getEnable() {
            return enable;
        }

        public final void setEnable(int enable) {
            this.enable = enable;
        }

        /**
         * Example: enable 0 prints Xiaomi{enable=0}.
         */
        @Override
        public String toString() {
            BlockTracer2.enter(19847);
            String s = "Xiaomi{" +
                    "enable=" + enable +
                    '}';
            BlockTracer2.exit(19847);
            return s;
        }
    }

    /**
     * Same shape as the other vendor holders; the default of 1 applies only when the vivo object
     * exists but has no enable key.
     */
    public final static class Vivo {
        private int enable = 1;

        public final int getEnable() {
            return enable;
        }

        public final void setEnable(int enable) {
            this.enable = enable;
        }

        @Override
        public String toString() {
            BlockTracer2.enter(19822);
            String s = "Vivo{" +
                    "enable=" + enable +
                    '}';
            BlockTracer2.exit(19822);
            return s;
        }
    }

    /**
     * Same one-field holder; a missing oppo object gives a null field, not an instance with enable
     * 1.
     */
    public final static class Oppo {
        private int enable = 1;

        public final int getEnable() {
            return enable;
        }

        public final void setEnable(int enable) {
            this.enable = enable;
        }

        @Override
        public String toString() {
            BlockTracer2.enter(19779);
            String s = "Oppo{" +
                    "enable=" + enable +
                    '}';
            BlockTracer2.exit(19779);
            return s;
        }
    }


    /**
     * Same one-field holder; setEnable stores any int unchanged.
     */
    public final static class Huawei {
        private int enable = 1;

        public final int getEnable() {
            return enable;
        }

        public final void setEnable(int enable) {
            this.enable = enable;
        }

        @Override
        public String toString() {
            BlockTracer2.enter(19720);
            String s = "Huawei{" +
                    "enable=" + enable +
                    '}';
            BlockTracer2.exit(19720);
            return s;
        }
    }

    /**
     * Same one-field holder for the xinge key.
     */
    public final static class Xinge {
        private int enable = 1;

        public final int getEnable() {
            return enable;
        }

        public final void setEnable(int enable) {
            this.enable = enable;
        }

        @Override
        public String toString() {
            BlockTracer2.enter(19884);
            String s = "Xinge{" +
                    "enable=" + enable +
                    '}';
            BlockTracer2.exit(19884);
            return s;
        }
    }


    /**
     * Same one-field holder for the getui key.
     */
    public final static class Getui {
        private int enable = 1;

        public final int getEnable() {
            return enable;
        }

        public final void setEnable(int enable) {
            this.enable = enable;
        }

        @Override
        public String toString() {
            BlockTracer2.enter(19616);
            String s = "Getui{" +
                    "enable=" + enable +
                    '}';
            BlockTracer2.exit(19616);
            return s;
        }
    }

    /**
     * Same one-field holder for the google key.
     */
    public final static class Google {
        private int enable = 1;

        public final int getEnable() {
            return enable;
        }

        public final void setEnable(int enable) {
            this.enable = enable;
        }

        @Override
        public String toString() {
            BlockTracer2.enter(19674);
            String s = "Google{" +
                    "enable=" + enable +
                    '}';
            BlockTracer2.exit(19674);
            return s;
        }
    }

    /**
     * Each vendor getter returns null when that vendor's object was absent from the JSON.
     */
    public final Meizu getMeizu() {
        return meizu;
    }

    public final Xiaomi getXiaomi() {
        return xiaomi;
    }

    public final Vivo getVivo() {
        return vivo;
    }

    public final Oppo getOppo() {
        return oppo;
    }

    public final Huawei getHuawei() {
        return huawei;
    }

    public final Xinge getXinge() {
        return xinge;
    }

    public final Getui getGetui() {
        return getui;
    }

    public final Google getGoogle() {
        return google;
    }

    /**
     * 0 when the JSON had no defaultChannel key.
     */
    public final int getDefaultChanel() {
        return defaultChanel;
    }

    /**
     * May be null; the list is returned as stored, not copied.
     */
    public final List<Integer> getSpareChanel() {
        return spareChanel;
    }

    public final void setMeizu(Meizu meizu) {
        this.meizu = meizu;
    }

    public final void setXiaomi(Xiaomi xiaomi) {
        this.xiaomi = xiaomi;
    }

    public final void setVivo(Vivo vivo) {
        this.vivo = vivo;
    }

    public final void setOppo(Oppo oppo) {
        this.oppo = oppo;
    }

    public final void setHuawei(Huawei huawei) {
        this.huawei = huawei;
    }

    public final void setXinge(Xinge xinge) {
        this.xinge = xinge;
    }

    public final void setGetui(Getui getui) {
        this.getui = getui;
    }

    public final void setGoogle(Google google) {
        this.google = google;
    }

    public final void setDefaultChanel(int defaultChanel) {
        this.defaultChanel = defaultChanel;
    }

    public final void setSpareChanel(List<Integer> spareChanel) {
        this.spareChanel = spareChanel;
    }

    /**
     * trimIndent drops the blank first and last lines and the shared twelve-space indent, so
     * output starts at the dashed header and each field sits on its own line. Vendors print
     * through their own toString and null ones as null. Example with only meizu present:
     * meizu=Meizu{enable=1}, then xiaomi=null and so on. The labels defaultChannel and
     * spareChannel differ from the field spellings.
     */
    @Override
    public String toString() {
        BlockTracer2.enter(19905);
        String s = StringsKt.trimIndent("\n            ----------客户端配置解析如下--------------\n            PushAppConfig{" +
                "meizu=" + meizu +
                ",\n            xiaomi=" + xiaomi +
                ",\n            vivo=" + vivo +
                ",\n            oppo=" + oppo +
                ",\n            huawei=" + huawei +
                ",\n            xinge=" + xinge +
                ",\n            getui=" + getui +
                ",\n            google=" + google +
                ",\n            defaultChannel=" + defaultChanel +
                ",\n            spareChannel=" + spareChanel +
                '}' +
                "\n            ------------------------\n            ");
        BlockTracer2.exit(19905);
        return s;
    }
}
