package url;

import com.zentezo.component.basetool.common.PhoneUtils;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import ni.ImageConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

public abstract class UrlUtils {
    /**
     * find matches an IPv4-shaped run anywhere in the string, not only in the host part.
     */
    public static Pattern ipPattern = Pattern.compile("((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})(\\.((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})){3}");

    public static boolean isIpAddress(String url) {
        BlockTracer2.enter(18798);
        boolean find = ipPattern.matcher(url).find();
        BlockTracer2.exit(18798);
        return find;
    }

    public static String applyConfig(String url, String type) {
        BlockTracer2.enter(18795);
        ImageConfig.getInstance().isEnabled();
        BlockTracer2.exit(18795);
        return url;
    }

    /**
     * Empty input or input that cannot be parsed as a URL is returned unchanged. An IP host is
     * rebuilt as http. An https url is returned as is. Everything else becomes https. Rebuilding
     * keeps the host, port, path and query but drops user info and the fragment. For example, port
     * 8080 is kept as ":8080".
     */
    public static String normalizeScheme(String imgUrl) {
        BlockTracer2.enter(18797);
        if (PhoneUtils.isEmpty(imgUrl)) {
            BlockTracer2.exit(18797);
            return imgUrl;
        }
        try {
            URL url = new URL(imgUrl);
            boolean ipAddress = isIpAddress(url.getHost());
            if (ipAddress) {
                String httpUrl = "http://" + url.getHost() + (url.getPort() != -1 ? ":" + url.getPort() : "") + url.getPath() + (url.getQuery() != null ? "?" + url.getQuery() : "");
                BlockTracer2.exit(18797);
                return httpUrl;
            } else if ("https".equals(url.getProtocol())) {
                BlockTracer2.exit(18797);
                return imgUrl;
            } else {
                String httpsUrl = "https://" + url.getHost() + (url.getPort() != -1 ? ":" + url.getPort() : "") + url.getPath() + (url.getQuery() != null ? "?" + url.getQuery() : "");
                BlockTracer2.exit(18797);
                return httpsUrl;
            }
        } catch (MalformedURLException e) {
            BlockTracer2.exit(18797);
            return imgUrl;
        }
    }
}
