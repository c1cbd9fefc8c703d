package com.zentezo.component.share.lzsharebase.constant;

/**
 * Share target ids as int constants, with a single INSTANCE because the constructor is private.
 */
public final class PlatformType {
    /**
     * ALL (-2) and NONE (-1) are markers, absent from getPlatformAll, and getPlatformName returns
     * "unknow" for them.
     */
    public static final int SHARE_PLATFORM_TYPE_ALL = -2;
    public static final int SHARE_PLATFORM_TYPE_ANDROID = 6;
    public static final int SHARE_PLATFORM_TYPE_COPY = 10;
    public static final int SHARE_PLATFORM_TYPE_DOUYIN_CONTACTS = 20;
    public static final int SHARE_PLATFORM_TYPE_DOUYIN_EDIT = 19;
    public static final int SHARE_PLATFORM_TYPE_DOUYIN_PUBLISH = 18;
    public static final int SHARE_PLATFORM_TYPE_FACEBOOK = 3;
    public static final int SHARE_PLATFORM_TYPE_INSTAGRAM = 5;
    public static final int SHARE_PLATFORM_TYPE_LINE = 11;
    public static final PlatformType INSTANCE = new PlatformType();
    public static final int SHARE_PLATFORM_TYPE_MESSENGER = 13;
    public static final int SHARE_PLATFORM_TYPE_NONE = -1;
    public static final int SHARE_PLATFORM_TYPE_QQ = 0;
    public static final int SHARE_PLATFORM_TYPE_QZONE = 4;
    public static final int SHARE_PLATFORM_TYPE_SINAWEIBO = 2;
    public static final int SHARE_PLATFORM_TYPE_SNAPCHAT = 14;
    public static final int SHARE_PLATFORM_TYPE_TIKTOK_PUBLISH = 15;
    public static final int SHARE_PLATFORM_TYPE_TWITTER = 12;
    public static final int SHARE_PLATFORM_TYPE_WEIXIN_FAVORITE = 9;
    public static final int SHARE_PLATFORM_TYPE_WEIXIN_MOMENTS = 8;
    public static final int SHARE_PLATFORM_TYPE_WEIXIN_SESSION = 1;
    public static final int SHARE_PLATFORM_TYPE_WHATSAPP = 7;

    /**
     * Builds a fresh array on each call, so a caller may change it without affecting others. COPY
     * (10) is listed last, out of numeric order, and ids 16 and 17 are not used.
     */
    public final int[] getPlatformAll() {
        return new int[]{0, 1, 8, 9, 2, 3, 4, 5, 6, 7, 11, 12, 13, 14, 15, 18, 19, 20, 10};
    }

    private PlatformType() {
    }

    /**
     * The nested switches cover 0–9, then 11–15, then 18–19. COPY (10), DOUYIN_CONTACTS (20) and
     * any other value fall through to "unknow". WEIXIN_SESSION (1) maps to "WX".
     */
    public final String getPlatformName(int i) {
        switch (i) {
            case 0:
                return "QQ";
            case 1:
                return "WX";
            case 2:
                return "Sina";
            case 3:
                return "FB";
            case 4:
                return "Qzone";
            case 5:
                return "Inst";
            case 6:
                return "Android";
            case 7:
                return "WS";
            case 8:
                return "WX_Mom";
            case 9:
                return "WX_Fav";
            default:
                switch (i) {
                    case 11:
                        return "Line";
                    case 12:
                        return "Twitter";
                    case 13:
                        return "Messenger";
                    case 14:
                        return "SC";
                    case 15:
                        return "tiktok_publish";
                    default:
                        switch (i) {
                            case 18:
                                return "douyin_publish";
                            case 19:
                                return "douyin_edit";
                            default:
                                return "unknow";
                        }
                }
        }
    }
}
