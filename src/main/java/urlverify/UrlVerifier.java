package urlverify;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.dorvinia.cylavik.sdk.webview.utils.LogUtil;

import jsbridge.JsBridgeConfig;

import java.net.URI;
import java.util.HashSet;
import java.util.Set;

public final class UrlVerifier {

    public static final UrlVerifier INSTANCE = new UrlVerifier();
    /**
     * Static, so it is shared by INSTANCE and any other instance.
     */
    public static final Set<String> cachedUrls = new HashSet<>();

    public final boolean isVerified(String url) {
        BlockTracer2.enter(20380);
        boolean verified = false;
        if (JsBridgeConfig.debug) {
            verified = true;
            LogUtil.log("verified passed when debug url " + url);
        } else {
            String key = url;
            try {
                URI uri = new URI(url);
                key = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
            } catch (Exception e) {
                // fall back to the raw url as key
            }
            // A null url fails URI parsing, keeps a null key and so is never verified outside
            // debug mode.
            if (key != null && cachedUrls.contains(key)) {
                verified = true;
            }
            if (verified) {
                LogUtil.log("verified passed cached url " + url);
            }
        }
        BlockTracer2.exit(20380);
        return verified;
    }

    public final void addUrl(String url) {
        BlockTracer2.enter(20378);
        String key = url;
        try {
            URI uri = new URI(url);
            key = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
        } catch (Exception e) {
            // fall back to the raw url as key
        }
        // Only a null url leaves the key null; it is ignored rather than stored.
        if (key != null) {
            cachedUrls.add(key);
        }
        BlockTracer2.exit(20378);
    }

    public final void removeUrl(String url) {
        BlockTracer2.enter(20379);
        String key = url;
        try {
            URI uri = new URI(url);
            key = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
        } catch (Exception e) {
            // fall back to the raw url as key
        }
        if (key != null) {
            cachedUrls.remove(key);
        }
        BlockTracer2.exit(20379);
    }
}
