/*
 * Subclass of Glide's RequestOptions whose option methods return ImageRequestOptions rather than
 * the base options type, so chained calls keep the subclass type. Each operation exists twice: a
 * named public wrapper that calls the inherited implementation through super and casts the result,
 * and an override of the inherited method that calls that wrapper. A call made through a
 * BaseRequestOptions reference therefore goes from the override to the wrapper and then to the
 * inherited logic, with BlockTracer2 enter and exit calls around both layers. The class declares
 * no fields, so all option state is held by the inherited RequestOptions.
 */
package com.ralrotec.ivoice.utils;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import v3.RequestOption;
import v3.SignatureKey;

/**
 * Declared final, so no further subclass can replace the delegating pairs; every cast below
 * depends on the inherited method handing back an instance of this class.
 */
public final class ImageRequestOptions extends RequestOptions {
    /**
     * Merges in other by calling super.apply directly; calling apply here would re-enter the apply
     * override below, which calls this method again, and recurse until the stack overflows.
     */
    public ImageRequestOptions applyOptions(BaseRequestOptions other) {
        // Each method passes one id to BlockTracer2.enter and the same id to exit, and a wrapper
        // and its override use different ids, for example 4280 here and 4285 in apply.
        BlockTracer2.enter(4280);
        // The cast throws ClassCastException if the inherited apply returns an object that is not
        // an ImageRequestOptions.
        ImageRequestOptions applyOptions = (ImageRequestOptions) super.apply(other);
        BlockTracer2.exit(4280);
        return applyOptions;
    }

    /**
     * Reached only from the c() override; clone() does not come here and goes through copyOptions
     * instead.
     */
    public ImageRequestOptions cloneOptions() {
        BlockTracer2.enter(4282);
        ImageRequestOptions cloneOptions = (ImageRequestOptions) super.c();
        BlockTracer2.exit(4282);
        return cloneOptions;
    }

    /**
     * Wraps super.d(); because the d() override forwards here, d() called on any reference to this
     * class returns an object already typed as ImageRequestOptions.
     */
    public ImageRequestOptions lockOptions() {
        BlockTracer2.enter(4265);
        ImageRequestOptions lockOptions = (ImageRequestOptions) super.d();
        BlockTracer2.exit(4265);
        return lockOptions;
    }

    /**
     * Wraps super.e() and has two callers, the e() override and clone(), so both return the same
     * kind of result from the inherited e().
     */
    public ImageRequestOptions copyOptions() {
        BlockTracer2.enter(4254);
        ImageRequestOptions copyOptions = (ImageRequestOptions) super.e();
        BlockTracer2.exit(4254);
        return copyOptions;
    }

    /**
     * Takes a raw Class and hands it to the inherited decode; the decode override is its only
     * caller in this file.
     */
    public ImageRequestOptions asResourceClass(Class clazz) {
        BlockTracer2.enter(4256);
        ImageRequestOptions asResourceClass = (ImageRequestOptions) super.decode(clazz);
        BlockTracer2.exit(4256);
        return asResourceClass;
    }

    /**
     * Forwards to super.g() with no arguments and returns the cast result.
     */
    public ImageRequestOptions dontTransformOptions() {
        BlockTracer2.enter(4261);
        ImageRequestOptions dontTransformOptions = (ImageRequestOptions) super.g();
        BlockTracer2.exit(4261);
        return dontTransformOptions;
    }

    /**
     * Passes strategy unchanged to the inherited diskCacheStrategy.
     */
    public ImageRequestOptions withDiskCacheStrategy(DiskCacheStrategy strategy) {
        BlockTracer2.enter(4241);
        ImageRequestOptions diskCacheStrategy = (ImageRequestOptions) super.diskCacheStrategy(strategy);
        BlockTracer2.exit(4241);
        return diskCacheStrategy;
    }

    /**
     * Wraps super.j(), reached from the j() override.
     */
    public ImageRequestOptions defaultsOptions() {
        BlockTracer2.enter(4278);
        ImageRequestOptions defaultsOptions = (ImageRequestOptions) super.j();
        BlockTracer2.exit(4278);
        return defaultsOptions;
    }

    /**
     * Passes downsampleStrategy unchanged to the inherited downsample.
     */
    public ImageRequestOptions withDownsample(DownsampleStrategy downsampleStrategy) {
        BlockTracer2.enter(4262);
        ImageRequestOptions downsample = (ImageRequestOptions) super.downsample(downsampleStrategy);
        BlockTracer2.exit(4262);
        return downsample;
    }

    /**
     * Takes an int resource id and hands it to super.l, which the l override reaches through this
     * method.
     */
    public ImageRequestOptions errorResource(int i) {
        BlockTracer2.enter(4248);
        ImageRequestOptions error = (ImageRequestOptions) super.l(i);
        BlockTracer2.exit(4248);
        return error;
    }

    /**
     * Drawable counterpart of errorResource, forwarded to super.m.
     */
    public ImageRequestOptions errorDrawable(Drawable drawable) {
        BlockTracer2.enter(4247);
        ImageRequestOptions error = (ImageRequestOptions) super.m(drawable);
        BlockTracer2.exit(4247);
        return error;
    }

    /**
     * No-argument wrapper around super.n().
     */
    public ImageRequestOptions clearFallbackOptions() {
        BlockTracer2.enter(4267);
        ImageRequestOptions clearFallbackOptions = (ImageRequestOptions) super.n();
        BlockTracer2.exit(4267);
        return clearFallbackOptions;
    }

    /**
     * Hands decodeFormat to the inherited format.
     */
    public ImageRequestOptions withFormat(DecodeFormat decodeFormat) {
        BlockTracer2.enter(4260);
        ImageRequestOptions decodeFormat2 = (ImageRequestOptions) super.format(decodeFormat);
        BlockTracer2.exit(4260);
        return decodeFormat2;
    }

    /**
     * No-argument wrapper around super.W(), reached from the W override.
     */
    public ImageRequestOptions circleCropOptions() {
        BlockTracer2.enter(4281);
        ImageRequestOptions circleCropOptions = (ImageRequestOptions) super.W();
        BlockTracer2.exit(4281);
        return circleCropOptions;
    }

    /**
     * No-argument wrapper around super.X().
     */
    public ImageRequestOptions fitCenterOptions() {
        BlockTracer2.enter(4264);
        ImageRequestOptions fitCenterOptions = (ImageRequestOptions) super.X();
        BlockTracer2.exit(4264);
        return fitCenterOptions;
    }

    /**
     * No-argument wrapper around super.Y().
     */
    public ImageRequestOptions centerCropOptions() {
        BlockTracer2.enter(4268);
        ImageRequestOptions centerCropOptions = (ImageRequestOptions) super.Y();
        BlockTracer2.exit(4268);
        return centerCropOptions;
    }

    /**
     * No-argument wrapper around super.Z().
     */
    public ImageRequestOptions centerInsideOptions() {
        BlockTracer2.enter(4266);
        ImageRequestOptions centerInsideOptions = (ImageRequestOptions) super.Z();
        BlockTracer2.exit(4266);
        return centerInsideOptions;
    }

    /**
     * Passes both ints in the same order to the inherited override(int, int); no range check
     * happens in this layer.
     */
    public ImageRequestOptions overrideSize(int i, int i2) {
        BlockTracer2.enter(4251);
        ImageRequestOptions override = (ImageRequestOptions) super.override(i, i2);
        BlockTracer2.exit(4251);
        return override;
    }

    /**
     * Takes a single int and forwards it to super.d0, reached from the d0 override.
     */
    public ImageRequestOptions overrideSquare(int i) {
        BlockTracer2.enter(4244);
        ImageRequestOptions override = (ImageRequestOptions) super.d0(i);
        BlockTracer2.exit(4244);
        return override;
    }

    /**
     * Forwards the drawable to super.e0.
     */
    public ImageRequestOptions fallbackDrawable(Drawable drawable) {
        BlockTracer2.enter(4243);
        ImageRequestOptions fallback = (ImageRequestOptions) super.e0(drawable);
        BlockTracer2.exit(4243);
        return fallback;
    }

    /**
     * Passes priority unchanged to the inherited priority.
     */
    public ImageRequestOptions withPriority(Priority priority) {
        BlockTracer2.enter(4242);
        ImageRequestOptions priority2 = (ImageRequestOptions) super.priority(priority);
        BlockTracer2.exit(4242);
        return priority2;
    }

    /**
     * The value is typed Object and goes to the inherited set unchecked, so any mismatch with what
     * the option expects is left to the inherited code.
     */
    public ImageRequestOptions withOption(RequestOption option, Object value) {
        BlockTracer2.enter(4255);
        ImageRequestOptions imageRequestOptions = (ImageRequestOptions) super.set(option, value);
        BlockTracer2.exit(4255);
        return imageRequestOptions;
    }

    /**
     * Passes key unchanged to the inherited signature.
     */
    public ImageRequestOptions withSignature(SignatureKey key) {
        BlockTracer2.enter(4253);
        ImageRequestOptions signature = (ImageRequestOptions) super.signature(key);
        BlockTracer2.exit(4253);
        return signature;
    }

    /**
     * The float goes unchecked to the inherited sizeMultiplier, so any validation of its range is
     * left to that code.
     */
    public ImageRequestOptions withSizeMultiplier(float f) {
        BlockTracer2.enter(4237);
        ImageRequestOptions sizeMultiplier = (ImageRequestOptions) super.sizeMultiplier(f);
        BlockTracer2.exit(4237);
        return sizeMultiplier;
    }

    /**
     * Forwards the flag to super.n0.
     */
    public ImageRequestOptions onlyRetrieveFromCache(boolean z) {
        BlockTracer2.enter(4250);
        ImageRequestOptions onlyRetrieveFromCache = (ImageRequestOptions) super.n0(z);
        BlockTracer2.exit(4250);
        return onlyRetrieveFromCache;
    }

    /**
     * Forwards a single transformation to super.o0.
     */
    public ImageRequestOptions withTransformation(Transformation transformation) {
        BlockTracer2.enter(4272);
        ImageRequestOptions transform = (ImageRequestOptions) super.o0(transformation);
        BlockTracer2.exit(4272);
        return transform;
    }

    /**
     * The only wrapper marked final; the varargs are received as one array and passed as that
     * array to super.u0.
     */
    public final ImageRequestOptions transformMultiple(Transformation... transformationArr) {
        BlockTracer2.enter(4273);
        ImageRequestOptions transformMultiple = (ImageRequestOptions) super.u0(transformationArr);
        BlockTracer2.exit(4273);
        return transformMultiple;
    }

    /**
     * Forwards the flag to super.v0.
     */
    public ImageRequestOptions animated(boolean z) {
        BlockTracer2.enter(4239);
        ImageRequestOptions animated = (ImageRequestOptions) super.v0(z);
        BlockTracer2.exit(4239);
        return animated;
    }

    /**
     * From here on each method overrides an inherited one and only calls its wrapper above; the
     * call to super lives in the wrapper, which is what keeps each pair from recursing into
     * itself.
     */
    @Override
    public BaseRequestOptions apply(BaseRequestOptions other) {
        BlockTracer2.enter(4285);
        ImageRequestOptions options = applyOptions(other);
        BlockTracer2.exit(4285);
        return options;
    }

    /**
     * Routes c() to cloneOptions.
     */
    @Override
    public BaseRequestOptions c() {
        BlockTracer2.enter(4283);
        ImageRequestOptions options = cloneOptions();
        BlockTracer2.exit(4283);
        return options;
    }

    /**
     * Routes d() to lockOptions.
     */
    @Override
    public BaseRequestOptions d() {
        BlockTracer2.enter(4300);
        ImageRequestOptions options = lockOptions();
        BlockTracer2.exit(4300);
        return options;
    }

    /**
     * Routes e() to copyOptions, the same wrapper clone() uses.
     */
    @Override
    public BaseRequestOptions e() {
        BlockTracer2.enter(4311);
        ImageRequestOptions options = copyOptions();
        BlockTracer2.exit(4311);
        return options;
    }

    /**
     * The override keeps the raw Class parameter and passes it to asResourceClass.
     */
    @Override
    public BaseRequestOptions decode(Class resourceClass) {
        BlockTracer2.enter(4309);
        ImageRequestOptions options = asResourceClass(resourceClass);
        BlockTracer2.exit(4309);
        return options;
    }

    @Override
    public BaseRequestOptions g() {
        BlockTracer2.enter(4304);
        ImageRequestOptions options = dontTransformOptions();
        BlockTracer2.exit(4304);
        return options;
    }

    @Override
    public BaseRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        BlockTracer2.enter(4324);
        ImageRequestOptions options = withDiskCacheStrategy(diskCacheStrategy);
        BlockTracer2.exit(4324);
        return options;
    }

    @Override
    public BaseRequestOptions j() {
        BlockTracer2.enter(4287);
        ImageRequestOptions options = defaultsOptions();
        BlockTracer2.exit(4287);
        return options;
    }

    @Override
    public BaseRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        BlockTracer2.enter(4303);
        ImageRequestOptions options = withDownsample(downsampleStrategy);
        BlockTracer2.exit(4303);
        return options;
    }

    /**
     * Routes set to withOption with the key and value in the same order.
     */
    @Override
    public BaseRequestOptions set(RequestOption req, Object value) {
        BlockTracer2.enter(4310);
        ImageRequestOptions options = withOption(req, value);
        BlockTracer2.exit(4310);
        return options;
    }

    @Override
    public BaseRequestOptions l(int resourceId) {
        BlockTracer2.enter(4317);
        ImageRequestOptions options = errorResource(resourceId);
        BlockTracer2.exit(4317);
        return options;
    }

    @Override
    public BaseRequestOptions signature(SignatureKey signature) {
        BlockTracer2.enter(4312);
        ImageRequestOptions options = withSignature(signature);
        BlockTracer2.exit(4312);
        return options;
    }

    @Override
    public BaseRequestOptions m(Drawable errorDrawable) {
        BlockTracer2.enter(4318);
        ImageRequestOptions options = errorDrawable(errorDrawable);
        BlockTracer2.exit(4318);
        return options;
    }

    @Override
    public BaseRequestOptions sizeMultiplier(float sizeMultiplier) {
        BlockTracer2.enter(4328);
        ImageRequestOptions options = withSizeMultiplier(sizeMultiplier);
        BlockTracer2.exit(4328);
        return options;
    }

    @Override
    public BaseRequestOptions n() {
        BlockTracer2.enter(4298);
        ImageRequestOptions options = clearFallbackOptions();
        BlockTracer2.exit(4298);
        return options;
    }

    @Override
    public BaseRequestOptions n0(boolean onlyRetrieveFromCache) {
        BlockTracer2.enter(4315);
        ImageRequestOptions options = onlyRetrieveFromCache(onlyRetrieveFromCache);
        BlockTracer2.exit(4315);
        return options;
    }

    @Override
    public BaseRequestOptions format(DecodeFormat decodeFormat) {
        BlockTracer2.enter(4305);
        ImageRequestOptions options = withFormat(decodeFormat);
        BlockTracer2.exit(4305);
        return options;
    }

    @Override
    public BaseRequestOptions o0(Transformation transformation) {
        BlockTracer2.enter(4293);
        ImageRequestOptions options = withTransformation(transformation);
        BlockTracer2.exit(4293);
        return options;
    }

    /**
     * Receives the array form and hands it to transformMultiple, which passes it on to super.u0
     * unchanged.
     */
    @Override
    public BaseRequestOptions u0(Transformation[] transformations) {
        BlockTracer2.enter(4292);
        ImageRequestOptions options = transformMultiple(transformations);
        BlockTracer2.exit(4292);
        return options;
    }

    /**
     * The flag, named isCacheable here, is passed unchanged to animated, which forwards it to
     * super.v0.
     */
    @Override
    public BaseRequestOptions v0(boolean isCacheable) {
        BlockTracer2.enter(4326);
        ImageRequestOptions options = animated(isCacheable);
        BlockTracer2.exit(4326);
        return options;
    }

    @Override
    public BaseRequestOptions W() {
        BlockTracer2.enter(4284);
        ImageRequestOptions options = circleCropOptions();
        BlockTracer2.exit(4284);
        return options;
    }

    @Override
    public BaseRequestOptions X() {
        BlockTracer2.enter(4301);
        ImageRequestOptions options = fitCenterOptions();
        BlockTracer2.exit(4301);
        return options;
    }

    @Override
    public BaseRequestOptions Y() {
        BlockTracer2.enter(4297);
        ImageRequestOptions options = centerCropOptions();
        BlockTracer2.exit(4297);
        return options;
    }

    @Override
    public BaseRequestOptions Z() {
        BlockTracer2.enter(4299);
        ImageRequestOptions options = centerInsideOptions();
        BlockTracer2.exit(4299);
        return options;
    }

    /**
     * Width and height keep their order through overrideSize to the inherited override.
     */
    @Override
    public BaseRequestOptions override(int i, int i2) {
        BlockTracer2.enter(4314);
        ImageRequestOptions options = overrideSize(i, i2);
        BlockTracer2.exit(4314);
        return options;
    }

    @Override
    public BaseRequestOptions d0(int size) {
        BlockTracer2.enter(4321);
        ImageRequestOptions options = overrideSquare(size);
        BlockTracer2.exit(4321);
        return options;
    }

    @Override
    public BaseRequestOptions e0(Drawable drawable) {
        BlockTracer2.enter(4322);
        ImageRequestOptions options = fallbackDrawable(drawable);
        BlockTracer2.exit(4322);
        return options;
    }

    @Override
    public BaseRequestOptions priority(Priority priority) {
        BlockTracer2.enter(4323);
        ImageRequestOptions options = withPriority(priority);
        BlockTracer2.exit(4323);
        return options;
    }

    /**
     * Object.clone is routed to copyOptions, so it returns the result of the inherited e() instead
     * of calling super.clone().
     */
    @Override
    public Object clone() {
        BlockTracer2.enter(4329);
        ImageRequestOptions clone = copyOptions();
        BlockTracer2.exit(4329);
        return clone;
    }
}
