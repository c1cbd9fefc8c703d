/*
 * Gson model for the share config, whose JSON keys "scene" and "appId" map to the fields below
 * through @SerializedName. toString prints both fields, even when they are null.
 */
package com.zentezo.component.share.sharesdk.weixin.config;

import com.google.gson.annotations.SerializedName;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public final class WXConfig {

    /**
     * Fields left out of the JSON stay null after parsing.
     */
    @SerializedName("scene")
    private String scene;

    @SerializedName("appId")
    private String appId;

    public final String getAppId() {
        return this.appId;
    }

    public final String getScene() {
        return this.scene;
    }

    public final void setAppId(String appId) {
        this.appId = appId;
    }

    public final void setScene(String scene) {
        this.scene = scene;
    }

    @Override
    public String toString() {
        BlockTracer2.enter(19848);
        String result = "WXConfig(appId=" + this.appId + ",scene=" + this.scene + ")";
        BlockTracer2.exit(19848);
        return result;
    }
}
