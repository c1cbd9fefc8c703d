/*
 * Holds push SDK settings: app id, service names, device and user ids, register timeout, log flag,
 * keep-live flags, spare push types and notification config. The nested Builder creates one
 * PushConfig up front, and each of its setters writes straight into it. build returns that same
 * instance, so Builder calls made after build still change a config already handed out.
 */
package com.zentezo.component.push.lzpushsdk.config;

import com.zentezo.component.push.lzpushbase.notification.config.PushNotificationConfig;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public final class PushConfig {

    /**
     * Defaults to 60000; no bounds check, so zero or negative values are stored as given.
     */
    private int registerTimeOut = 60000;
    /**
     * Logging is on unless setLog(false) is called.
     */
    private boolean log = true;
    /**
     * The string fields stay null until set; nothing here checks them for null or empty values.
     */
    private String pushAppId;
    private String tokenService;
    private String clickService;
    private String fcmService;
    private String deviceId;

    private PushNotificationConfig notificationConfig;

    /**
     * Stores the caller's array reference, not a copy, so later edits to that array show through
     * getSparePush.
     */
    private int[] sparePush;

    /**
     * Both stay 0 unless set; the Builder writes keepLiveFlags through a method named setKeepLive.
     */
    private int keepLiveFlags;
    private long userId;

    /**
     * Each setter calls the matching PushConfig setter and returns this for chaining; the tracer
     * enter and exit calls around it do not change the stored value.
     */
    public final static class Builder {
        private final PushConfig request;

        public Builder() {
            this.request = new PushConfig();
        }

        public final Builder setPushAppId(String appId) {
            BlockTracer2.enter(19960);
            request.setPushAppId(appId);
            BlockTracer2.exit(19960);
            return this;
        }

        public final Builder setTokenService(String tokenService) {
            BlockTracer2.enter(19962);
            request.setTokenService(tokenService);
            BlockTracer2.exit(19962);
            return this;
        }

        public final Builder setClickService(String clickService) {
            BlockTracer2.enter(19963);
            request.setClickService(clickService);
            BlockTracer2.exit(19963);
            return this;
        }

        public final Builder setFcmService(String fcmService) {
            BlockTracer2.enter(19961);
            request.setFcmService(fcmService);
            BlockTracer2.exit(19961);
            return this;
        }


        public final Builder setDeviceId(String deviceId) {
            BlockTracer2.enter(19965);
            request.setDeviceId(deviceId);
            BlockTracer2.exit(19965);
            return this;
        }

        /**
         * No validation; the int is stored as is and overrides the 60000 default.
         */
        public final Builder setRegisterTimeOut(int registerTimeOut) {
            BlockTracer2.enter(19964);
            request.setRegisterTimeOut(registerTimeOut);
            BlockTracer2.exit(19964);
            return this;
        }

        public final Builder setLog(boolean log) {
            BlockTracer2.enter(19966);
            request.setLog(log);
            BlockTracer2.exit(19966);
            return this;
        }

        /**
         * Named setKeepLive but stores into keepLiveFlags.
         */
        public final Builder setKeepLive(int keepLive) {
            BlockTracer2.enter(19967);
            request.setKeepLiveFlags(keepLive);
            BlockTracer2.exit(19967);
            return this;
        }


        public final Builder setNotificationConfig(PushNotificationConfig notificationConfig) {
            BlockTracer2.enter(19968);
            request.setNotificationConfig(notificationConfig);
            BlockTracer2.exit(19968);
            return this;
        }

        /**
         * Passes the array reference through unchanged; null is stored as null.
         */
        public final Builder setSparePush(int[] sparePush) {
            BlockTracer2.enter(19969);
            request.setSparePush(sparePush);
            BlockTracer2.exit(19969);
            return this;
        }

        public final Builder setUserId(long userId) {
            BlockTracer2.enter(19959);
            request.setUserId(userId);
            BlockTracer2.exit(19959);
            return this;
        }

        /**
         * Returns the same instance every time, not a copy: two build calls give one shared
         * object.
         */
        public final PushConfig build() {
            return request;
        }
    }


    public final String getPushAppId() {
        return pushAppId;
    }

    public final String getTokenService() {
        return tokenService;
    }

    public final String getClickService() {
        return clickService;
    }

    public final String getFcmService() {
        return fcmService;
    }

    public final int getRegisterTimeOut() {
        return registerTimeOut;
    }

    /**
     * Boolean getter named getLog rather than isLog; it returns the log flag.
     */
    public final boolean getLog() {
        return log;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final PushNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    /**
     * Returns the stored array itself, so writing to it changes this config.
     */
    public final int[] getSparePush() {
        return sparePush;
    }

    public final int getKeepLiveFlags() {
        return keepLiveFlags;
    }

    public final long getUserId() {
        return userId;
    }

    public final void setPushAppId(String pushAppId) {
        this.pushAppId = pushAppId;
    }

    public final void setTokenService(String tokenService) {
        this.tokenService = tokenService;
    }

    public final void setClickService(String clickService) {
        this.clickService = clickService;
    }

    public final void setFcmService(String fcmService) {
        this.fcmService = fcmService;
    }

    public final void setRegisterTimeOut(int registerTimeOut) {
        this.registerTimeOut = registerTimeOut;
    }

    public final void setLog(boolean log) {
        this.log = log;
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final void setNotificationConfig(PushNotificationConfig notificationConfig) {
        this.notificationConfig = notificationConfig;
    }

    public final void setSparePush(int[] sparePush) {
        this.sparePush = sparePush;
    }

    public final void setKeepLiveFlags(int keepLiveFlags) {
        this.keepLiveFlags = keepLiveFlags;
    }

    public final void setUserId(long userId) {
        this.userId = userId;
    }
}
