package com.ralrotec.ivoice.common.business.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 模块化 Url Scheme 跳转服务接口。
 */

public interface SchemeHandler {

    /**
     * 处理 scheme 地址
     */
    void handleUri(Uri uri);

    /**
     * 处理 intent
     */
    void handleIntent(Activity activity, Intent intent);

    /**
     * 跳转 Url
     */
    void openScheme(Context context, String url);

    /**
     * Implementations must supply all five methods, because the interface declares no defaults.
     */
    boolean isSchemeEnabled();

    String getSchemeName();
}
