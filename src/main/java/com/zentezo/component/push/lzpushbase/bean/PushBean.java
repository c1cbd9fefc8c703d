/*
 * Serializable result of a push registration: the token, an error message and code, the push type,
 * the init cost time and the upload time. Instances come from one of three constructors or are
 * filled in through setters. getPushServiceType maps the stored push type to a channel through
 * PushChannelUtil on each call.
 */
package com.zentezo.component.push.lzpushbase.bean;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.io.Serializable;
import java.util.Date;

import push2.PushChannelUtil;

public final class PushBean implements Serializable {

    private String token;

    private String errMsg;

    /**
     * Stays 0 under the no-argument and three-argument constructors; only the four-argument one or
     * setErrCode sets it.
     */
    private int errCode;

    /**
     * 0 and null until their setters run; no constructor takes the init cost time or the upload
     * time.
     */
    private long initCostTime;

    private Date uploadTime;

    /**
     * Starts at -1; the two constructors that take pushType overwrite it, and the no-argument one
     * leaves it at -1.
     */
    private int pushType = -1;

    public PushBean() {
    }

    public PushBean(String token, String errMsg, int pushType) {
        this.token = token;
        this.errMsg = errMsg;
        this.pushType = pushType;
    }

    public PushBean(String token, String errMsg, int errCode, int pushType) {
        this.token = token;
        this.errMsg = errMsg;
        this.errCode = errCode;
        this.pushType = pushType;
    }

    public final int getErrCode() {
        return this.errCode;
    }

    public final String getErrMsg() {
        return this.errMsg;
    }

    public final long getInitCostTime() {
        return this.initCostTime;
    }

    /**
     * Computed on each call rather than stored, so it follows later setPushType calls.
     */
    public final int getPushServiceType() {
        BlockTracer2.enter(21916);
        int serviceType = PushChannelUtil.toChannel(this.pushType);
        BlockTracer2.exit(21916);
        return serviceType;
    }

    public final int getPushType() {
        return this.pushType;
    }

    public final String getToken() {
        return this.token;
    }

    public final Date getUploadTime() {
        return this.uploadTime;
    }

    public final void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public final void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public final void setInitCostTime(long initCostTime) {
        this.initCostTime = initCostTime;
    }

    public final void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final void setUploadTime(Date date) {
        this.uploadTime = date;
    }

    /**
     * errCode is not printed, and the initCastTime label shows the initCostTime value; null fields
     * print as null. Example: token "t", errMsg null, pushType 3 gives PushBean{token='t',
     * errMsg='null', pushType=3, initCastTime=0, uploadTime=null}.
     */
    @Override
    public String toString() {
        BlockTracer2.enter(21917);
        StringBuilder sb = new StringBuilder();
        sb.append("PushBean{token='");
        sb.append(this.token);
        sb.append("', errMsg='");
        sb.append(this.errMsg);
        sb.append("', pushType=");
        sb.append(this.pushType);
        sb.append(", initCastTime=");
        sb.append(this.initCostTime);
        sb.append(", uploadTime=");
        sb.append(this.uploadTime);
        sb.append('}');
        String description = sb.toString();
        BlockTracer2.exit(21917);
        return description;
    }
}
