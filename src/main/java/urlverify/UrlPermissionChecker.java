package urlverify;

import jsbridge.JsBridgeConfig;

/**
 * Decides whether a page may call the app: when its URL matches the bridge's
 * patterns, or when UrlVerifier passes it (every URL in debug mode).
 */
public class UrlPermissionChecker {

    public boolean checkPermission(String url) {
        return JsBridgeConfig.isAllowedUrl(url) || UrlVerifier.INSTANCE.isVerified(url);
    }
}
