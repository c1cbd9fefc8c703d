/*
 * Mutable holder for app credentials (appId, appKey), a channel, a url, an expire time and a
 * token, each set and read through plain accessors, with a toString for logging.
 */
package com.geetest.onelogin;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public class OpBean {

    private String appId;
    private String appKey;
    /**
     * Starts as an empty string while the other String fields start as null, so getChannel returns
     * "" until setChannel is called.
     */
    private String channel = "";
    private String url;
    private int expireTime;

    /**
     * Left out of toString, so logging the bean does not print the token.
     */
    private String token;


    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public String getUrl() {
        return url;
    }



    @Override
    public String toString() {
        // The string is built between enter and exit so trace id 75470 covers the concatenation;
        // expireTime prints as 0 until it is set.
        BlockTracer2.enter(75470);
        String s = "OpBean{" +
                "appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", channel='" + channel + '\'' +
                ", url='" + url + '\'' +
                ", expireTime=" + expireTime +
                '}';
        BlockTracer2.exit(75470);
        return s;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }
}
