/*
 * Subclass of the Glide options class e_2 that gives each base builder method a readable name
 * returning GlideRequestOptions, so chained calls keep this type without casts at the call site.
 * Each named method calls the matching super method directly and casts the result. Each override
 * of a base method just calls the named method, so base-typed and subclass-typed callers reach the
 * same code. Every method wraps its work in a BlockTracer2 enter and exit pair with one id, and an
 * override's pair encloses the named method's pair. The class declares no fields; all option state
 * lives in the base.
 */
package com.ralrotec.ivoice.utils;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.g_2;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.a_2;
import com.bumptech.glide.request.e_2;

import t1.b_2;
import t1.c_2;

/**
 * Glide 请求配置类
 * 覆写父类方法，使其返回本类类型
 */
public final class GlideRequestOptions extends e_2 {

    /**
     * Merges another options object through super.a, not this.a. The a() override below calls back
     * into this method, so an unqualified call would recurse until the stack overflows. The cast
     * succeeds only if super.a returns a GlideRequestOptions; any other type throws
     * ClassCastException.
     */
    public GlideRequestOptions applyRequestOptions(a_2 options) {
        // Each method in this class uses its own id, so a call through an override shows up as two
        // nested enter and exit pairs.
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11084);
        GlideRequestOptions glideRequestOptions = (GlideRequestOptions) super.a(options);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11084);
        return glideRequestOptions;
    }

    /**
     * Backs the c() override. Like every named method here, it must call super.c rather than c, or
     * it would loop back into itself.
     */
    public GlideRequestOptions autoCloneOptions() {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11086);
        GlideRequestOptions glideRequestOptions = (GlideRequestOptions) super.c();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11086);
        return glideRequestOptions;
    }

    /**
     * Reached directly, or from the d() override. It takes no argument and returns whatever
     * super.d gives, cast to this type.
     */
    public GlideRequestOptions dontTransformOptions() {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11069);
        GlideRequestOptions glideRequestOptions = (GlideRequestOptions) super.d();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11069);
        return glideRequestOptions;
    }

    /**
     * Serves both e() and clone(), so either entry point ends in super.e. The result is typed as
     * GlideRequestOptions rather than Object.
     */
    public GlideRequestOptions cloneOptions() {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11058);
        GlideRequestOptions glideRequestOptions = (GlideRequestOptions) super.e();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11058);
        return glideRequestOptions;
    }

    /**
     * The parameter is a raw Class, so any class object is accepted with no compile-time type
     * argument.
     */
    public GlideRequestOptions setResourceClass(Class resourceClass) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11060);
        GlideRequestOptions glideRequestOptions = (GlideRequestOptions) super.f(resourceClass);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11060);
        return glideRequestOptions;
    }

    /**
     * The g_2 strategy object is handed to super.g unchanged. The f and g overrides route here and
     * to setResourceClass the same way.
     */
    public GlideRequestOptions diskCacheStrategy(g_2 strategy) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11045);
        GlideRequestOptions glideRequestOptions = (GlideRequestOptions) super.g(strategy);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11045);
        return glideRequestOptions;
    }

    /**
     * Forwards the DownsampleStrategy to super.i. The i() override below is the base-typed entry
     * point.
     */
    public GlideRequestOptions downsampleOptions(DownsampleStrategy strategy) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11066);
        GlideRequestOptions glideRequestOptions = (GlideRequestOptions) super.i(strategy);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11066);
        return glideRequestOptions;
    }

    /**
     * The resource id is passed as given, with no range check in this class; for example, 0
     * reaches super.j as 0.
     */
    public GlideRequestOptions placeholderResource(int resourceId) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11052);
        GlideRequestOptions glideRequestOptions = (GlideRequestOptions) super.j(resourceId);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11052);
        return glideRequestOptions;
    }

    /**
     * Drawable variant of the placeholder setter, routed to super.k. The int variant above goes to
     * super.j instead.
     */
    public GlideRequestOptions placeholderDrawable(Drawable drawable) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11051);
        GlideRequestOptions glideRequestOptions = (GlideRequestOptions) super.k(drawable);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11051);
        return glideRequestOptions;
    }

    /**
     * Takes no argument and forwards to super.l. The l() override reaches it the same way.
     */
    public GlideRequestOptions clearPlaceholder() {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11071);
        GlideRequestOptions glideRequestOptions = (GlideRequestOptions) super.l();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11071);
        return glideRequestOptions;
    }

    /**
     * DecodeFormat is a Glide enum; the chosen value goes to super.m as is.
     */
    public GlideRequestOptions decodeFormatOptions(DecodeFormat format) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11064);
        GlideRequestOptions glideRequestOptions = (GlideRequestOptions) super.m(format);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11064);
        return glideRequestOptions;
    }

    /**
     * Backs the W() override. Calling super.W here, not W, keeps the override from calling itself.
     */
    public GlideRequestOptions lockedCloneOptions() {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11085);
        GlideRequestOptions glideRequestOptions = (GlideRequestOptions) super.W();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11085);
        return glideRequestOptions;
    }

    /**
     * fitCenterOptions, centerInsideOptions and circleCropOptions share this shape. They take no
     * argument and forward to super.X, super.Y and super.Z in turn.
     */
    public GlideRequestOptions fitCenterOptions() {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11068);
        GlideRequestOptions glideRequestOptions = (GlideRequestOptions) super.X();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11068);
        return glideRequestOptions;
    }

    public GlideRequestOptions centerInsideOptions() {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11072);
        GlideRequestOptions glideRequestOptions = (GlideRequestOptions) super.Y();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11072);
        return glideRequestOptions;
    }

    public GlideRequestOptions circleCropOptions() {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11070);
        GlideRequestOptions glideRequestOptions = (GlideRequestOptions) super.Z();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11070);
        return glideRequestOptions;
    }

    /**
     * Width and height go to super.c0 in that order, with no check here. For example,
     * overrideSize(200, 100) reaches super.c0(200, 100).
     */
    public GlideRequestOptions overrideSize(int width, int height) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11055);
        GlideRequestOptions glideRequestOptions = (GlideRequestOptions) super.c0(width, height);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11055);
        return glideRequestOptions;
    }

    /**
     * Single-value variant that goes to super.d0, a separate base method from the two-argument c0.
     */
    public GlideRequestOptions overrideDimension(int dimension) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11048);
        GlideRequestOptions glideRequestOptions = (GlideRequestOptions) super.d0(dimension);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11048);
        return glideRequestOptions;
    }

    /**
     * Forwards to super.e0. The e0 override below uses a suffixed local name because its parameter
     * already takes this name.
     */
    public GlideRequestOptions fallbackDrawable(Drawable drawable) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11047);
        GlideRequestOptions glideRequestOptions = (GlideRequestOptions) super.e0(drawable);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11047);
        return glideRequestOptions;
    }

    /**
     * Priority is a Glide enum passed to super.f0 unchanged.
     */
    public GlideRequestOptions priorityOptions(Priority priority) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11046);
        GlideRequestOptions glideRequestOptions = (GlideRequestOptions) super.f0(priority);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11046);
        return glideRequestOptions;
    }

    /**
     * The value is typed Object, so nothing in this class ties it to the option's type.
     */
    public GlideRequestOptions setOption(c_2 option, Object value) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11059);
        GlideRequestOptions glideRequestOptions = (GlideRequestOptions) super.l0(option, value);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11059);
        return glideRequestOptions;
    }

    /**
     * The b_2 signature object is forwarded to super.m0 as is.
     */
    public GlideRequestOptions signatureOptions(b_2 signature) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11057);
        GlideRequestOptions glideRequestOptions = (GlideRequestOptions) super.m0(signature);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11057);
        return glideRequestOptions;
    }

    /**
     * Returns the object lockedCloneOptions gives, typed as a_2 to match the base signature.
     */
    @Override
    public a_2 W() {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11088);
        GlideRequestOptions lockedCloneOptions = lockedCloneOptions();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11088);
        return lockedCloneOptions;
    }

    /**
     * The multiplier reaches super.n0 with no range check in this class; for example, 0.5f passes
     * through as 0.5f.
     */
    public GlideRequestOptions sizeMultiplierOptions(float sizeMultiplier) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11041);
        GlideRequestOptions glideRequestOptions = (GlideRequestOptions) super.n0(sizeMultiplier);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11041);
        return glideRequestOptions;
    }

    /**
     * A base-typed call to X lands here and then in fitCenterOptions, which calls super.X. The
     * trace shows this method's pair wrapping the inner pair.
     */
    @Override
    public a_2 X() {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11105);
        GlideRequestOptions fitCenterOptions = fitCenterOptions();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11105);
        return fitCenterOptions;
    }

    /**
     * Forwards the flag to super.o0. The o0 override is the base-typed entry point.
     */
    public GlideRequestOptions skipMemoryCacheOptions(boolean skip) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11054);
        GlideRequestOptions glideRequestOptions = (GlideRequestOptions) super.o0(skip);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11054);
        return glideRequestOptions;
    }

    /**
     * Routes to centerInsideOptions, which in turn calls super.Y.
     */
    @Override
    public a_2 Y() {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11101);
        GlideRequestOptions centerInsideOptions = centerInsideOptions();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11101);
        return centerInsideOptions;
    }

    /**
     * Routes to circleCropOptions, which in turn calls super.Z.
     */
    @Override
    public a_2 Z() {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11103);
        GlideRequestOptions circleCropOptions = circleCropOptions();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11103);
        return circleCropOptions;
    }

    /**
     * Single-transformation setter, forwarded to super.p0. The varargs form below uses super.t0
     * instead.
     */
    public GlideRequestOptions transformOptions(Transformation transformation) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11076);
        GlideRequestOptions glideRequestOptions = (GlideRequestOptions) super.p0(transformation);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11076);
        return glideRequestOptions;
    }

    /**
     * Overrides the base merge so it returns this subclass's result. It must call
     * applyRequestOptions, which calls super.a, never a itself.
     */
    @Override
    public a_2 a(a_2 other) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11089);
        GlideRequestOptions applyRequestOptions = applyRequestOptions(other);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11089);
        return applyRequestOptions;
    }

    /**
     * A call with no arguments passes an empty array to super.t0, and one argument arrives as a
     * one-element array.
     */
    public final GlideRequestOptions multiTransformOptions(Transformation... transformation) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11077);
        GlideRequestOptions glideRequestOptions = (GlideRequestOptions) super.t0(transformation);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11077);
        return glideRequestOptions;
    }

    /**
     * Forwards the flag to super.u0. The u0 override at the end of the class reaches it.
     */
    public GlideRequestOptions transformationRequiredOptions(boolean isRequired) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11043);
        GlideRequestOptions glideRequestOptions = (GlideRequestOptions) super.u0(isRequired);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11043);
        return glideRequestOptions;
    }

    /**
     * Routes to autoCloneOptions, which calls super.c.
     */
    @Override
    public a_2 c() {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11087);
        GlideRequestOptions autoCloneOptions = autoCloneOptions();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11087);
        return autoCloneOptions;
    }

    /**
     * Keeps the base two-int signature and passes width and height through in the same order.
     */
    @Override
    public a_2 c0(int width, int height) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11118);
        GlideRequestOptions overrideSize = overrideSize(width, height);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11118);
        return overrideSize;
    }

    /**
     * Overrides Object's clone but goes through cloneOptions, so the result comes from super.e,
     * not from a direct super.clone call here. Callers still get the declared type Object and must
     * cast it back.
     */
    @Override
    public Object clone() {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11133);
        GlideRequestOptions cloneOptions = cloneOptions();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11133);
        return cloneOptions;
    }

    @Override
    public a_2 d() {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11104);
        GlideRequestOptions dontTransformOptions = dontTransformOptions();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11104);
        return dontTransformOptions;
    }

    /**
     * The single int is forwarded unchanged to overrideDimension, then to super.d0.
     */
    @Override
    public a_2 d0(int i) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11125);
        GlideRequestOptions overrideDimension = overrideDimension(i);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11125);
        return overrideDimension;
    }

    /**
     * Same target as clone(). Both end in cloneOptions and super.e, and differ only in declared
     * return type and tracer id.
     */
    @Override
    public a_2 e() {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11115);
        GlideRequestOptions cloneOptions = cloneOptions();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11115);
        return cloneOptions;
    }

    /**
     * The parameter shadows the method name, so the result local takes a suffix. The method call
     * still resolves, because Java keeps method and variable names apart.
     */
    @Override
    public a_2 e0(Drawable fallbackDrawable) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11126);
        GlideRequestOptions fallbackDrawable2 = fallbackDrawable(fallbackDrawable);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11126);
        return fallbackDrawable2;
    }

    /**
     * Accepts the raw Class and passes it to setResourceClass, which calls super.f.
     */
    @Override
    public a_2 f(Class resourceClass) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11113);
        GlideRequestOptions resourceClass2 = setResourceClass(resourceClass);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11113);
        return resourceClass2;
    }

    /**
     * Routes the Priority to priorityOptions and then to super.f0.
     */
    @Override
    public a_2 f0(Priority priority) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11127);
        GlideRequestOptions priorityOptions = priorityOptions(priority);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11127);
        return priorityOptions;
    }

    /**
     * Routes the g_2 strategy to diskCacheStrategy and then to super.g.
     */
    @Override
    public a_2 g(g_2 diskCacheStrategy) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11128);
        GlideRequestOptions diskCacheStrategy2 = diskCacheStrategy(diskCacheStrategy);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11128);
        return diskCacheStrategy2;
    }

    /**
     * Routes the strategy to downsampleOptions and then to super.i.
     */
    @Override
    public a_2 i(DownsampleStrategy strategy) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11107);
        GlideRequestOptions downsampleOptions = downsampleOptions(strategy);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11107);
        return downsampleOptions;
    }

    /**
     * Routes the resource id to placeholderResource and then to super.j.
     */
    @Override
    public a_2 j(int placeholderResourceId) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11121);
        GlideRequestOptions placeholderResource = placeholderResource(placeholderResourceId);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11121);
        return placeholderResource;
    }

    /**
     * Routes the drawable to placeholderDrawable and then to super.k.
     */
    @Override
    public a_2 k(Drawable placeholderDrawable) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11122);
        GlideRequestOptions placeholderDrawable2 = placeholderDrawable(placeholderDrawable);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11122);
        return placeholderDrawable2;
    }

    /**
     * Routes to clearPlaceholder, which calls super.l.
     */
    @Override
    public a_2 l() {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11102);
        GlideRequestOptions clearPlaceholder = clearPlaceholder();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11102);
        return clearPlaceholder;
    }

    /**
     * Passes the option and value pair to setOption unchanged, and so on to super.l0.
     */
    @Override
    public a_2 l0(c_2 option, Object value) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11114);
        GlideRequestOptions optionResult = setOption(option, value);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11114);
        return optionResult;
    }

    /**
     * Routes the format to decodeFormatOptions and then to super.m.
     */
    @Override
    public a_2 m(DecodeFormat decodeFormat) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11109);
        GlideRequestOptions decodeFormatOptions = decodeFormatOptions(decodeFormat);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11109);
        return decodeFormatOptions;
    }

    /**
     * Routes the b_2 key to signatureOptions and then to super.m0.
     */
    @Override
    public a_2 m0(b_2 key) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11116);
        GlideRequestOptions signatureOptions = signatureOptions(key);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11116);
        return signatureOptions;
    }

    /**
     * Routes the float to sizeMultiplierOptions and then to super.n0.
     */
    @Override
    public a_2 n0(float f) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11132);
        GlideRequestOptions sizeMultiplierOptions = sizeMultiplierOptions(f);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11132);
        return sizeMultiplierOptions;
    }

    /**
     * Routes the flag to skipMemoryCacheOptions and then to super.o0.
     */
    @Override
    public a_2 o0(boolean skipMemoryCache) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11119);
        GlideRequestOptions skipMemoryCacheOptions = skipMemoryCacheOptions(skipMemoryCache);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11119);
        return skipMemoryCacheOptions;
    }

    /**
     * Routes the single transformation to transformOptions and then to super.p0.
     */
    @Override
    public a_2 p0(Transformation transformation) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11097);
        GlideRequestOptions transformOptions = transformOptions(transformation);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11097);
        return transformOptions;
    }

    /**
     * The array is handed to the varargs method as the array itself, not wrapped in another array.
     * A null array therefore reaches super.t0 as null.
     */
    @Override
    public a_2 t0(Transformation[] transformation) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11096);
        GlideRequestOptions multiTransformOptions = multiTransformOptions(transformation);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11096);
        return multiTransformOptions;
    }

    /**
     * Routes the flag to transformationRequiredOptions and then to super.u0.
     */
    @Override
    public a_2 u0(boolean required) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(11130);
        GlideRequestOptions transformationRequiredOptions = transformationRequiredOptions(required);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(11130);
        return transformationRequiredOptions;
    }

}
