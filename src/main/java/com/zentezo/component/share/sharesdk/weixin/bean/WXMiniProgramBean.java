/*
 * Holds the mini-program fields of a share message on top of the fields it inherits from
 * WXImageBean, as plain mutable properties with no validation. Only webpageUrl starts non-null;
 * path and userName start null, the int starts at 0 and the flag at false.
 */
package com.zentezo.component.share.sharesdk.weixin.bean;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public final class WXMiniProgramBean extends WXImageBean {

    private int miniprogramType;

    private String path;

    private String userName;

    /**
     * Starts with a fixed default, so an unset url is never null, but setWebpageUrl(null) replaces
     * it with null.
     */
    private String webpageUrl = "http://share.example";

    private boolean withShareTicket;

    public final int getMiniprogramType() {
        return this.miniprogramType;
    }

    public final String getPath() {
        return this.path;
    }

    public final String getUserName() {
        return this.userName;
    }

    public final String getWebpageUrl() {
        return this.webpageUrl;
    }

    public final boolean getWithShareTicket() {
        return this.withShareTicket;
    }

    public final void setMiniprogramType(int miniprogramType) {
        this.miniprogramType = miniprogramType;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public final void setWithShareTicket(boolean withShareTicket) {
        this.withShareTicket = withShareTicket;
    }

    @Override
    public String toString() {
        // Reports only the five fields declared in this class, not inherited ones, between a
        // tracer enter and exit that use the same id.
        BlockTracer2.enter(18569);
        String result = "WXMiniProgramBean(webpageUrl=" + this.webpageUrl + ", userName=" + this.userName + ", path=" + this.path + ", withShareTicket=" + this.withShareTicket + ", miniprogramType=" + this.miniprogramType + ")";
        BlockTracer2.exit(18569);
        return result;

    }
}
