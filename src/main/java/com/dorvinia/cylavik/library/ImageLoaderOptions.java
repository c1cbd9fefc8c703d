/*
 * Carries the display settings for one image load as an immutable value built from a mutable
 * Builder. Callers chain Builder setters, several of which are aliases of one another, then call
 * build, which copies every field through the private constructor. The loader reads the result
 * through the getters. Rounding and circle cropping also switch the load to bitmap mode, and
 * isDiskCacheSource is worked out once from the chosen disk cache strategy.
 */
package com.dorvinia.cylavik.library;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Transformation;
import com.dorvinia.cylavik.library.glide.transformation.RoundedCornersTransformation;

/**
 * How one image is displayed: placeholder and error images, crop, rounding, animation and caching.
 * A resource id of -1 and a cross-fade duration of -1 mean "not set". Made by its Builder.
 */
public class ImageLoaderOptions {

    /**
     * RGB_565 is the Builder's starting format, so ARGB_8888 applies only when decodeFormat asks
     * for it.
     */
    public enum DecodeFormat { ARGB_8888, RGB_565 }

    /**
     * Only SOURCE sets the derived isDiskCacheSource flag, and cacheOnDisk picks All.
     */
    public enum DiskCacheStrategy { DEFAULT, NONE, All, SOURCE, RESULT }

    /** Told when a synchronous load ends. */
    public interface LoadListener {
        void onLoadSuccess(Drawable drawable);

        void onLoadFailed();
    }

    /**
     * placeholderResId and placeholderDrawable are set by separate Builder calls, and neither
     * clears the other, so both can be present. A -1 in the id means no resource was given.
     */
    private final int placeholderResId;
    private final int errorResId;
    private final Drawable placeholderDrawable;
    private final Drawable errorDrawable;
    private final boolean centerCrop;
    private final boolean circle;
    /**
     * Zero by default. A radius of zero or less leaves isRound false, as after roundCorner(0).
     */
    private final int roundRadius;
    private final RoundedCornersTransformation.CornerType cornerType;
    private final boolean crossFade;
    private final int crossFadeDuration;
    private final boolean dontAnimate;
    private final boolean dontTransform;
    private final boolean asBitmap;
    private final boolean asGif;
    private final DecodeFormat decodeFormat;
    private final DiskCacheStrategy diskCacheStrategy;
    private final boolean diskCacheSource;
    private final Priority priority;
    /**
     * Null unless animation(int) was called, which is how an unset animation differs from resource
     * id 0.
     */
    private final Integer animation;
    /**
     * Null until transformation(...) runs. Each call replaces the array rather than adding to it.
     */
    private final Transformation[] transformations;

    private ImageLoaderOptions(Builder b) {
        placeholderResId = b.placeholderResId;
        errorResId = b.errorResId;
        placeholderDrawable = b.placeholderDrawable;
        errorDrawable = b.errorDrawable;
        centerCrop = b.centerCrop;
        circle = b.circle;
        roundRadius = b.roundRadius;
        cornerType = b.cornerType;
        crossFade = b.crossFade;
        crossFadeDuration = b.crossFadeDuration;
        dontAnimate = b.dontAnimate;
        dontTransform = b.dontTransform;
        asBitmap = b.asBitmap;
        asGif = b.asGif;
        decodeFormat = b.decodeFormat;
        diskCacheStrategy = b.diskCacheStrategy;
        // Worked out here rather than kept by the Builder. diskCacheStrategy(SOURCE) gives true,
        // while cacheOnDisk, which picks All, gives false.
        diskCacheSource = b.diskCacheStrategy == DiskCacheStrategy.SOURCE;
        priority = b.priority;
        animation = b.animation;
        transformations = b.transformations;
    }

    public int getPlaceholderResId() { return placeholderResId; }

    public int getErrorResId() { return errorResId; }

    public Drawable getPlaceholderDrawable() { return placeholderDrawable; }

    public Drawable getErrorDrawable() { return errorDrawable; }

    public boolean isCenterCrop() { return centerCrop; }

    public boolean isCircle() { return circle; }

    /** Rounded when a corner radius was given. */
    public boolean isRound() { return roundRadius > 0; }

    public int getRoundRadius() { return roundRadius; }

    public RoundedCornersTransformation.CornerType getCornerType() { return cornerType; }

    public boolean isCrossFade() { return crossFade; }

    public int getCrossFadeDuration() { return crossFadeDuration; }

    public boolean isDontAnimate() { return dontAnimate; }

    public boolean isDontTransform() { return dontTransform; }

    public boolean isAsBitmap() { return asBitmap; }

    public boolean isAsGif() { return asGif; }

    public DecodeFormat getDecodeFormat() { return decodeFormat; }

    public DiskCacheStrategy getDiskCacheStrategy() { return diskCacheStrategy; }

    public boolean isDiskCacheSource() { return diskCacheSource; }

    public Priority getPriority() { return priority; }

    public Integer getAnimation() { return animation; }

    public Transformation[] getTransformations() { return transformations; }

    /**
     * A fresh Builder starts with no placeholder or error id (-1), all corners for rounding,
     * RGB_565 decoding, the DEFAULT disk strategy and NORMAL priority.
     */
    public static class Builder {
        private int placeholderResId = -1;
        private int errorResId = -1;
        private Drawable placeholderDrawable;
        private Drawable errorDrawable;
        private boolean centerCrop;
        private boolean circle;
        private int roundRadius;
        private RoundedCornersTransformation.CornerType cornerType = RoundedCornersTransformation.CornerType.ALL;
        private boolean crossFade;
        private int crossFadeDuration = -1;
        private boolean dontAnimate;
        private boolean dontTransform;
        private boolean asBitmap;
        private boolean asGif;
        private DecodeFormat decodeFormat = DecodeFormat.RGB_565;
        private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.DEFAULT;
        private Priority priority = Priority.NORMAL;
        private Integer animation;
        private Transformation[] transformations;

        /** The library's defaults, as a fresh Builder has them. */
        public Builder defaults() { return this; }

        public Builder placeholder(int resId) { placeholderResId = resId; return this; }

        public Builder placeholder(Drawable drawable) { placeholderDrawable = drawable; return this; }

        /**
         * placeholderRes and showImageForEmptyUri both route to placeholder(int), so whichever of
         * the three runs last sets the id.
         */
        public Builder placeholderRes(int resId) { return placeholder(resId); }

        public Builder showImageForEmptyUri(int resId) { return placeholder(resId); }

        public Builder error(int resId) { errorResId = resId; return this; }

        public Builder error(Drawable drawable) { errorDrawable = drawable; return this; }

        /**
         * errorRes and showImageOnFail make the same call as error(int).
         */
        public Builder errorRes(int resId) { return error(resId); }

        public Builder showImageOnFail(int resId) { return error(resId); }

        public Builder centerCrop() { centerCrop = true; return this; }

        public Builder circle() { return circle(true); }

        /**
         * Any call, even circle(false), turns on asBitmap. circle() and circleCrop() both pass
         * true.
         */
        public Builder circle(boolean circle) { this.circle = circle; asBitmap = true; return this; }

        public Builder circleCrop() { return circle(true); }

        /**
         * roundCorner and cornerRadius round all four corners. roundedCorners is the call that
         * takes a chosen CornerType.
         */
        public Builder roundCorner(int radius) { return roundedCorners(RoundedCornersTransformation.CornerType.ALL, radius); }

        public Builder cornerRadius(int radius) { return roundCorner(radius); }

        /**
         * Sets the radius and the corner type together and, like circle, forces bitmap mode.
         */
        public Builder roundedCorners(RoundedCornersTransformation.CornerType type, int radius) {
            cornerType = type;
            roundRadius = radius;
            asBitmap = true;
            return this;
        }

        public Builder crossFade() { crossFade = true; return this; }

        /**
         * Sets the flag as well as the length, so crossFade(300) alone is enough. The no-argument
         * form keeps the duration at -1.
         */
        public Builder crossFade(int durationMs) { crossFade = true; crossFadeDuration = durationMs; return this; }

        public Builder dontAnimate() { dontAnimate = true; return this; }

        public Builder dontTransform() { dontTransform = true; return this; }

        /**
         * asBitmap and asGif each clear the other, so the later call wins. For example,
         * asGif().asBitmap() ends with asBitmap true and asGif false.
         */
        public Builder asBitmap() { asBitmap = true; asGif = false; return this; }

        public Builder asGif() { asGif = true; asBitmap = false; return this; }

        public Builder decodeFormat(DecodeFormat format) { decodeFormat = format; return this; }

        public Builder diskCacheStrategy(DiskCacheStrategy strategy) { diskCacheStrategy = strategy; return this; }

        /** Memory caching is always on; kept for callers that ask for it. */
        public Builder cacheInMemory() { return this; }

        /**
         * Same as diskCacheStrategy(All), so isDiskCacheSource stays false.
         */
        public Builder cacheOnDisk() { return diskCacheStrategy(DiskCacheStrategy.All); }

        public Builder priority(Priority priority) { this.priority = priority; return this; }

        public Builder animation(int animResId) { animation = animResId; return this; }

        /**
         * Keeps the given array itself. Calling it with no arguments stores an empty array, not
         * null.
         */
        public Builder transformation(Transformation... transformations) { this.transformations = transformations; return this; }

        /**
         * Each later setter call reassigns only a Builder field, so options already built keep the
         * values they were built with.
         */
        public ImageLoaderOptions build() { return new ImageLoaderOptions(this); }
    }
}
