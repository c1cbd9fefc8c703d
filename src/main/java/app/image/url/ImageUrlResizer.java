/*
 * Rewrites image URLs on two CDN hosts to request a size that fits the view and the network.
 * getResizedUrl returns empty URLs, non-positive sizes and non-CDN URLs unchanged. Otherwise it
 * picks a size tier from the static qualityLevel, rounds and caps the sides, takes the larger as a
 * square side and lets buildResizedUrl replace the _WxH token in the last path segment. Any
 * exception is reported and the original URL is returned.
 */
package app.image.url;

import android.text.TextUtils;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import glideloader.NetworkCostTracker;

import java.util.regex.Pattern;

import imageloader.ErrorReporter;
import imageloader.ImageConfig;

/**
 * 根据业务要显示的尺寸获取对应的图片裁剪规格
 *
 */
public class ImageUrlResizer implements ImageConfig.ImageUrlTransformer {
    // 网络状态
    public static int qualityLevel;
    public static Pattern cdnUrlPattern = Pattern.compile("^\\w+://\\w*cdn\\w*\\.(mediahost\\.example|mediastore\\.example)([/\\?#&].+)?$");
    public static Pattern sizeSuffixPattern = Pattern.compile("_(\\d+)x(\\d+)");

    @Override
    public String getResizedUrl(String url, int width, int height) {
        BlockTracer2.enter(19264);
        try {
            if (TextUtils.isEmpty(url)) {
                BlockTracer2.exit(19264);
                return url;
            }
            if (width <= 0 && height <= 0) {
                BlockTracer2.exit(19264);
                return url;
            }
            // 判断是否是cdn图片
            if (cdnUrlPattern.matcher(url).matches()) {
                int sizeType = ImageConfig.getInstance().getDefaultSize();
                // Level 1 quarters both sides, e.g. 400 by 300 becomes 100 by 75, and uses the
                // small tier; levels 2, 3 and -101 only pick a tier, and other levels keep the
                // default.
                if (qualityLevel == 1) {
                    // 缩放因子是正常情况下的 1/4 （总共 1/16）
                    width = width / 4;
                    height = height / 4;
                    sizeType = ImageConfig.getInstance().getSmallSize();
                } else if (qualityLevel == 2) {
                    sizeType = ImageConfig.getInstance().getMediumSize();
                } else if (qualityLevel == 3) {
                    sizeType = ImageConfig.getInstance().getLargeSize();
                } else if (qualityLevel == -101) {
                    sizeType = ImageConfig.getInstance().getDefaultSize();
                }

                // Rounds up to a step multiple: with a step of 50, 130 becomes (130 / 50 + 1) * 50
                // = 150. A step of 0 throws, and the catch then returns the original URL.
                if (width % ImageConfig.getInstance().getStep() != 0) {
                    width = (width / ImageConfig.getInstance().getStep() + 1) * ImageConfig.getInstance().getStep();
                }
                if (width > ImageConfig.getInstance().getMaxWidth()) {
                    width = ImageConfig.getInstance().getMaxWidth();
                }
                if (height % ImageConfig.getInstance().getStep() != 0) {
                    height = (height / ImageConfig.getInstance().getStep() + 1) * ImageConfig.getInstance().getStep();
                }
                if (height > ImageConfig.getInstance().getMaxHeight()) {
                    height = ImageConfig.getInstance().getMaxHeight();
                }

                int theWidth = Math.max(width, height);

                // 网络平均耗时超过 500ms 时尺寸减半
                if (qualityLevel == -101) {
                    long netCostAvg = NetworkCostTracker.getInstance().getCostAvg();
                    // Only at level -101, and only once an average exists, does an average over
                    // 500 ms halve the side.
                    if (netCostAvg != 0L && netCostAvg > 500) {
                        theWidth = theWidth / 2;
                    }
                }
                url = buildResizedUrl(url, theWidth, theWidth, sizeType);

            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        BlockTracer2.exit(19264);
        return url;
    }

    public String buildResizedUrl(String oldUrl, int width, int height, int maxSizeType) {
        BlockTracer2.enter(19265);
        // A URL with no slash, or whose last dot comes before its last slash, makes these
        // substring calls throw.
        String prefixUrl = oldUrl.substring(0, oldUrl.lastIndexOf("/"));
        String suffixUrl = oldUrl.substring(oldUrl.lastIndexOf("/"), oldUrl.lastIndexOf("."));
        if (!sizeSuffixPattern.matcher(suffixUrl).find()) {
            BlockTracer2.exit(19265);
            return oldUrl;
        }
        // Removes every size token, e.g. /pic_200x300 becomes /pic, before the new one is
        // appended.
        String resizedSuffixUri = suffixUrl.replaceAll("_(\\d+)x(\\d+)", "");
        String ext = oldUrl.substring(oldUrl.lastIndexOf("."));
        // With a side of 160 this gives /pic_160x160 plus the original extension, or .webp when
        // webp is enabled and 160 is at least maxSizeType.
        String newUrl = prefixUrl + resizedSuffixUri + "_" + width + "x" + height +
                ((ImageConfig.getInstance().isWebpEnabled() && Math.max(width, height) >= maxSizeType) ? ".webp" : ext);
        BlockTracer2.exit(19265);
        return newUrl;
    }
}
