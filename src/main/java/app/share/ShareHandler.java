package app.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/*
 * 分享处理
 */
public interface ShareHandler {

  /**
   * 分享到渠道
   * @param context 上下文
   * @param icon 分享预览icon
   */
  void shareTo(Context context, String icon);

  boolean isInstalled();

  String getChannelName();

  /**
   *
   * @param activity 启动第三方分享的activity
   * @param intent
   */
  void launch(Activity activity, Intent intent);

  /**
   * 渠道的deeplink
   *
   * @param url 渠道需要监听的地址
   */
  void openUri(Uri url);
}
