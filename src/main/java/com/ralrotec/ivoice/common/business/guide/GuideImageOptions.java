/*
 * Builds two shared image-loading option sets once, when the class is first loaded, and hands them
 * out through static getters. The default set uses one drawable as both placeholder and error
 * image and center-crops. The big set does the same with its own drawable, and also blurs with a
 * tint made by compositing two colors, rounds the corners and fades in.
 */
package com.ralrotec.ivoice.common.business.guide;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.ralrotec.ivoice.common.R;
import com.ralrotec.ivoice.utils.blur.BlurTransformation;
import com.dorvinia.cylavik.library.ImageLoaderOptions;
import com.dorvinia.cylavik.library.glide.transformation.RoundedCornersTransformation;

import app.common.AppContextHolder;
import density.DensityUtils;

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
				new ImageLoaderOptions.Builder().placeholder(R.drawable.icon_attribution_default)
						.error(R.drawable.icon_attribution_default).centerCrop().build();
		defaultOptions = imageLoaderOptions;
		// Reading either option first runs this block, so AppContextHolder must already hold a
		// context; the 22 dp corner radius is converted to pixels at that moment.
		ImageLoaderOptions imageLoaderOptions2 =
				new ImageLoaderOptions.Builder().placeholder(R.drawable.icon_attribution_big_default)
						.error(R.drawable.icon_attribution_big_default).transformation(
								new BlurTransformation(80f, ColorUtils.compositeColors(
										Color.parseColor("#5000409b"), Color.parseColor("#66FFFFFF"))),
								new RoundedCornersTransformation(AppContextHolder.getContext(),
										DensityUtils.dpToPx(22F), 0)).centerCrop()
						.animation(R.anim.fade_in).build();
		bigBlurOptions = imageLoaderOptions2;
	}
}
