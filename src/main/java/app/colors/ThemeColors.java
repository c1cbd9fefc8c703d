package app.colors;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import attrs.ThemeAttributes;

/**
 * Resolves colors from theme attributes and blends colors.
 */
public abstract class ThemeColors {

    public static int withAlpha(int color, int alpha) {
        // Scales the existing alpha rather than replacing it. For example, alpha 128 with alpha
        // 128 gives 16384/255, which truncates to 64. alpha is expected in 0..255.
        return ColorUtils.setAlphaComponent(color, (Color.alpha(color) * alpha) / 255);
    }

    /** Resolve a color attribute; fall back to a default when attribute is missing. */
    public static int resolveColorOrDefault(Context context, @AttrRes int attr, int fallback) {
        TypedValue tv = ThemeAttributes.resolve(context, attr);
        // A missing attribute returns fallback. A found attribute is used as resolved, even if its
        // value is 0.
        return tv == null ? fallback : resolveTypedValueColor(context, tv);
    }

    public static int resolveColorFromAttr(Context context, @AttrRes int attr, String key) {
        return resolveTypedValueColor(context, ThemeAttributes.resolveRequired(context, attr, key));
    }

    /** Resolve a themed attribute from a View. */
    public static int resolveViewColor(View view, @AttrRes int attr) {
        return resolveTypedValueColor(view.getContext(), ThemeAttributes.resolveRequired(view, attr));
    }

    /** Resolve a themed attribute from a View with fallback. */
    public static int resolveViewColorOrDefault(View view, @AttrRes int attr, int fallback) {
        return resolveColorOrDefault(view.getContext(), attr, fallback);
    }

    /** Resolve a ColorStateList from a themed attribute, fallback to color if needed. */
    public static ColorStateList resolveColorStateList(Context context, @AttrRes int attr) {
        TypedValue tv = ThemeAttributes.resolve(context, attr);
        if (tv == null) {
            return null;
        }
        // A resource reference wins over inline data. An inline value of 0 is treated as absent
        // and yields null.
        if (tv.resourceId != 0) {
            return ContextCompat.getColorStateList(context, tv.resourceId);
        }
        if (tv.data != 0) {
            return ColorStateList.valueOf(tv.data);
        }
        return null;
    }

    /** Heuristic to detect if a color is "light" based on luminance. */
    public static boolean isLightColor(@ColorInt int color) {
        // Colour 0 (transparent black) is always reported as not light. Any other colour counts as
        // light when its luminance is above 0.5.
        return color != 0 && ColorUtils.calculateLuminance(color) > 0.5d;
    }

    /** Blend two colors using androidx ColorUtils compositing. */
    @ColorInt
    public static int compositeOver(@ColorInt int background, @ColorInt int foreground) {
        // The argument order is reversed from ColorUtils.compositeColors, which takes the
        // foreground first.
        return ColorUtils.compositeColors(foreground, background);
    }

    public static int blendWithAlpha(int color1, int color2, float ratio) {
        // ratio scales color2's own alpha, so alpha 200 with ratio 0.25 rounds to 50. Ratios
        // outside 0..1 can push alpha outside 0..255, which setAlphaComponent rejects.
        int a2 = Math.round(Color.alpha(color2) * ratio);
        return compositeOver(color1, ColorUtils.setAlphaComponent(color2, a2));
    }

    /**
     * Blend two theme attributes and apply a ratio to the overlay alpha.
     */
    public static int blendViewColors(
        View view,
        @AttrRes int baseAttr,
        @AttrRes int overlayAttr,
        float ratioOverlay
    ) {
        int background = resolveViewColor(view, baseAttr);
        int overlay = resolveViewColor(view, overlayAttr);
        // ratioOverlay affects only the overlay's alpha. The base colour is used at full strength.
        return blendWithAlpha(background, overlay, ratioOverlay);
    }

    @ColorInt
    public static int resolveTypedValueColor(Context context, TypedValue tv) {
        // A resource reference takes priority. Otherwise data is returned as the raw colour int.
        if (tv.resourceId != 0) {
            return ContextCompat.getColor(context, tv.resourceId);
        }
        return tv.data;
    }
}
