/*
 * A Gson-mapped config that holds one nullable Boolean, read from the JSON key
 * isGooglePayBindTradeOrderId. @Keep stops shrinking from removing or renaming the class, which
 * reflection needs intact.
 */
package com.zentezo.component.paylauncher.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class PayLauncherConfig {

    @SerializedName(value = "isGooglePayBindTradeOrderId")
    private Boolean isGooglePayBindTradeOrderId;

    public final Boolean isGooglePayBindTradeOrderId() {
        return isGooglePayBindTradeOrderId;
    }

    public final void setGooglePayBindTradeOrderId(Boolean bool) {
        isGooglePayBindTradeOrderId = bool;
    }
}
