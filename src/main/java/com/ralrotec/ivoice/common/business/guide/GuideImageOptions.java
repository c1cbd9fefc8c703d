package com.ralrotec.ivoice.common.business.guide;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.ralrotec.ivoice.common.R;
import com.ralrotec.ivoice.utils.blur.BlurTransformation;
import com.dorvinia.cylavik.library.ImageLoaderOptions;
import com.dorvinia.cylavik.library.glide.transformation.RoundedCornersTransformation;

import app.common.AppContextHolder;
import density.DensityUtils;

/**
 * Both options are built once in the static initializer, on first use of the class, so the
 * application context must already be available then.
 */
public abstract class GuideImageOptions {
	public static final ImageLoaderOptions defaultOptions;
	public static final ImageLoaderOptions bigBlurOptions;

	public static final ImageLoaderOptions getBigBlurOptions() {
		return bigBlurOptions;
	}

	public static final ImageLoaderOptions getDefaultOptions() {
		return defaultOptions;
	}

	static {
		ImageLoaderOptions imageLoaderOptions =
				new ImageLoaderOptions.b_2().E(R.drawable.icon_attribution_default)
						.B(R.drawable.icon_attribution_default).y().x();
		defaultOptions = imageLoaderOptions;
		// The blur tint is the first color composited over the second; the 22dp corner radius uses
		// the density current at class load.
		ImageLoaderOptions imageLoaderOptions2 =
				new ImageLoaderOptions.b_2().E(R.drawable.icon_attribution_big_default)
						.B(R.drawable.icon_attribution_big_default).J(
								new BlurTransformation(80f, ColorUtils.compositeColors(
										Color.parseColor("#5000409b"), Color.parseColor("#66FFFFFF"))),
								new RoundedCornersTransformation(AppContextHolder.getContext(),
										DensityUtils.dpToPx(22F), 0)).y()
						.v(R.anim.fade_in).x();
		bigBlurOptions = imageLoaderOptions2;
	}
}
