/*
 * Defines integer codes for share targets plus two sentinels, -1 for none and -2 for all, and
 * exposes them through a single INSTANCE. getPlatformAll lists the concrete codes, and
 * getPlatformName maps a code to a short label string.
 */
package com.zentezo.component.share.lzsharebase.constant;

public final class PlatformType {
    /**
     * This is a sentinel, not a platform: getPlatformAll excludes it, and getPlatformName returns
     * unknow for it, as it does for NONE.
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
    /**
     * The private constructor makes this the only instance, so both methods are called through
     * PlatformType.INSTANCE.
     */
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
     * Builds a new 19-element array on every call, so a caller may reorder or overwrite it without
     * affecting others. The order follows neither numeric value nor declaration order; for
     * example, 9 comes before 2.
     */
    public final int[] getPlatformAll() {
        return new int[]{
                SHARE_PLATFORM_TYPE_QQ, SHARE_PLATFORM_TYPE_WEIXIN_SESSION,
                SHARE_PLATFORM_TYPE_WEIXIN_MOMENTS, SHARE_PLATFORM_TYPE_WEIXIN_FAVORITE,
                SHARE_PLATFORM_TYPE_SINAWEIBO, SHARE_PLATFORM_TYPE_FACEBOOK,
                SHARE_PLATFORM_TYPE_QZONE, SHARE_PLATFORM_TYPE_INSTAGRAM,
                SHARE_PLATFORM_TYPE_ANDROID, SHARE_PLATFORM_TYPE_WHATSAPP,
                SHARE_PLATFORM_TYPE_LINE, SHARE_PLATFORM_TYPE_TWITTER,
                SHARE_PLATFORM_TYPE_MESSENGER, SHARE_PLATFORM_TYPE_SNAPCHAT,
                SHARE_PLATFORM_TYPE_TIKTOK_PUBLISH, SHARE_PLATFORM_TYPE_DOUYIN_PUBLISH,
                SHARE_PLATFORM_TYPE_DOUYIN_EDIT, SHARE_PLATFORM_TYPE_DOUYIN_CONTACTS,
                SHARE_PLATFORM_TYPE_COPY
        };
    }

    private PlatformType() {
    }

    /**
     * Resolves a code through three nested switches, each default falling into the next. For
     * example, 14 misses the first switch, matches the second and gives SC; 19 reaches the third
     * and gives douyin_edit.
     */
    public final String getPlatformName(int platformType) {
        switch (platformType) {
            case SHARE_PLATFORM_TYPE_QQ:
                return "QQ";
            case SHARE_PLATFORM_TYPE_WEIXIN_SESSION:
                return "WX";
            case SHARE_PLATFORM_TYPE_SINAWEIBO:
                return "Sina";
            case SHARE_PLATFORM_TYPE_FACEBOOK:
                return "FB";
            case SHARE_PLATFORM_TYPE_QZONE:
                return "Qzone";
            case SHARE_PLATFORM_TYPE_INSTAGRAM:
                return "Inst";
            case SHARE_PLATFORM_TYPE_ANDROID:
                return "Android";
            case SHARE_PLATFORM_TYPE_WHATSAPP:
                return "WS";
            case SHARE_PLATFORM_TYPE_WEIXIN_MOMENTS:
                return "WX_Mom";
            case SHARE_PLATFORM_TYPE_WEIXIN_FAVORITE:
                return "WX_Fav";
            default:
                // Codes 11 to 15 are matched here, only after the first switch found no case.
                switch (platformType) {
                    case SHARE_PLATFORM_TYPE_LINE:
                        return "Line";
                    case SHARE_PLATFORM_TYPE_TWITTER:
                        return "Twitter";
                    case SHARE_PLATFORM_TYPE_MESSENGER:
                        return "Messenger";
                    case SHARE_PLATFORM_TYPE_SNAPCHAT:
                        return "SC";
                    case SHARE_PLATFORM_TYPE_TIKTOK_PUBLISH:
                        return "tiktok_publish";
                    default:
                        // This is the last chance for 18 and 19 before the fallback.
                        switch (platformType) {
                            case SHARE_PLATFORM_TYPE_DOUYIN_PUBLISH:
                                return "douyin_publish";
                            case SHARE_PLATFORM_TYPE_DOUYIN_EDIT:
                                return "douyin_edit";
                            default:
                                // Reached by any code that no case names, including -1, -2, 10 and
                                // 20, so COPY and DOUYIN_CONTACTS from getPlatformAll also map to
                                // unknow.
                                return "unknow";
                        }
                }
        }
    }
}
