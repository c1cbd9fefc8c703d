/*
 * Holds a share's platform type, which stays -1 until setPlatformType assigns one.
 */
package com.zentezo.component.share.lzsharebase.bean;

/**
 * 按平台 Bean 分享的实体, 带平台类型
 */
public class LzShareBean {
    private int platformType = -1;

    public int getPlatformType() {
        return platformType;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }
}
