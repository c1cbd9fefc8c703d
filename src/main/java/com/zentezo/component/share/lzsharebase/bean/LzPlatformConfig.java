/*
 * Holds one platform's credentials and identifiers as a Gson-mapped bean, with a toString that
 * prints every field.
 */
package com.zentezo.component.share.lzsharebase.bean;

import com.google.gson.annotations.SerializedName;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public final class LzPlatformConfig {
    @SerializedName("appId")
    private String appId;
    @SerializedName("appKey")
    private String appKey;
    @SerializedName("appPackName")
    private String appPackName;
    @SerializedName("appSecret")
    private String appSecret;
    @SerializedName("callbackUri")
    private String callbackUri;
    @SerializedName("clientID")
    private String clientID;
    @SerializedName("clientKey")
    private String clientKey;
    @SerializedName("scene")
    private String scene;

    public final String getAppId() {
        return this.appId;
    }

    public final String getAppKey() {
        return this.appKey;
    }

    public final String getAppPackName() {
        return this.appPackName;
    }

    public final String getAppSecret() {
        return this.appSecret;
    }

    public final String getCallbackUri() {
        return this.callbackUri;
    }

    public final String getClientID() {
        return this.clientID;
    }

    public final String getClientKey() {
        return this.clientKey;
    }

    public final String getScene() {
        return this.scene;
    }

    public final void setAppId(String appId) {
        this.appId = appId;
    }

    public final void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public final void setAppPackName(String appPackName) {
        this.appPackName = appPackName;
    }

    public final void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public final void setCallbackUri(String callbackUri) {
        this.callbackUri = callbackUri;
    }

    public final void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public final void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public final void setScene(String scene) {
        this.scene = scene;
    }

    @Override // java.lang.Object
    public String toString() {
        // Enter and exit share id 18426 and wrap only the string build; the return happens after
        // exit.
        BlockTracer2.enter(18426);
        // Fields appear in a different order from their declarations, starting with appPackName.
        // String concatenation renders any unset field as null, so a config with only appId "a1"
        // yields "...appId=a1, scene=null, clientID=null, clientKey=null)".
        String description = "LzPlatformConfig(appPackName=" + this.appPackName + ", appKey=" + this.appKey + ", appSecret=" + this.appSecret + ", callbackUri=" + this.callbackUri + ", appId=" + this.appId + ", scene=" + this.scene + ", clientID=" + this.clientID + ", clientKey=" + this.clientKey + ')';
        BlockTracer2.exit(18426);
        return description;
    }
}
