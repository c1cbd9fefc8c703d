/*
 * Each conversion multiplies dp by the context's display density and rounds with Math.round, so 10
 * dp at density 2.75 is 27.5, giving 28.
 */
package com.geetest.onelogin;

import android.content.Context;

/**
 * dp to px for the login pages, rounded to the nearest pixel.
 */
public abstract class DensityUtils {

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dp2pxByDensity(float density, float dp) {
        return Math.round(dp * density);
    }

    public static int dp2px(Context context, float dp) {
        return dp2pxByDensity(getDensity(context), dp);
    }

    /**
     * The double is narrowed to float before the multiply.
     */
    public static int dpToPx(Context context, double dp) {
        return dp2pxByDensity(getDensity(context), (float) dp);
    }

    public static int toPx(Context context, double dp) {
        return dpToPx(context, dp);
    }
}
