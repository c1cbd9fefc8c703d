// Stand-in for Huawei HMS (com.huawei.hms.support.api.client): a call's status code and message,
// with an optional resolution (a PendingIntent or an Intent) that the user can act on.
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import java.util.Objects;

public class Status {
    private final int statusCode;
    private final String statusMessage;
    private PendingIntent pendingIntent;
    private Intent intent;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public PendingIntent getResolution() {
        return pendingIntent;
    }

    public Intent getResolutionIntent() {
        return intent;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (pendingIntent != null) {
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, null, 0, 0, 0);
        } else if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Status)) {
            return false;
        }
        Status status = (Status) other;
        return statusCode == status.statusCode && Objects.equals(statusMessage, status.statusMessage);
    }

    @Override
    public int hashCode() {
        return Objects.hash(statusCode, statusMessage);
    }
}
