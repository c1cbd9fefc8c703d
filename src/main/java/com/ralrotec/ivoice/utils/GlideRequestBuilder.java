/*
 * Narrows the return type of a chainable builder so that every method declared here yields
 * GlideRequestBuilder rather than a base type. Each named public method calls exactly one
 * superclass method and casts the result to this class. Each @Override further down calls one of
 * those named methods, so a caller holding the object through a base type still runs the same code
 * and gets this type back. Every body sits between BlockTracer2.enter and exit calls that carry a
 * per-method number. A cast throws ClassCastException if a superclass call returns an object of
 * any other type.
 */
package com.ralrotec.ivoice.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.c_2;
import com.bumptech.glide.f_2;
import com.bumptech.glide.g_2;
import com.bumptech.glide.h_2;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.a_2;

/**
 * Request builder whose chained calls keep returning this type.
 */
public class GlideRequestBuilder extends f_2 {
    /**
     * Passes all four arguments straight to the superclass. The class declares no fields, so an
     * instance holds only what the superclass stores.
     */
    public GlideRequestBuilder(c_2 glide, g_2 requestManager,
                               Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Reached directly or through the w0 override below. Both routes end in the same super.w0
     * call, so the result is identical either way.
     */
    public GlideRequestBuilder applyRequestOptions(com.bumptech.glide.request.f_2 requestOptions) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4376);
        // This must call super.w0 and not plain w0. An unqualified call would dispatch to this
        // class's own w0 override, which calls back into this method and recurses until the stack
        // overflows. The same rule holds for every named method in this class.
        GlideRequestBuilder glideRequestBuilder = (GlideRequestBuilder) super.w0(requestOptions);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4376);
        return glideRequestBuilder;
    }

    /**
     * Shared target of two overrides, a and y0. A base request passed through either of them is
     * applied by super.y0, so both routes end in one superclass call.
     */
    public GlideRequestBuilder applyBaseOptions(a_2 baseRequest) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4373);
        GlideRequestBuilder glideRequestBuilder = (GlideRequestBuilder) super.y0(baseRequest);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4373);
        return glideRequestBuilder;
    }

    /**
     * Takes the same parameter type as applyRequestOptions but goes to super.L0 instead of
     * super.w0. The two are not interchangeable, and only the L0 override delegates here.
     */
    public GlideRequestBuilder applyRequest(com.bumptech.glide.request.f_2 requestOptions) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4375);
        GlideRequestBuilder glideRequestBuilder = (GlideRequestBuilder) super.L0(requestOptions);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4375);
        return glideRequestBuilder;
    }

    /**
     * Target of three overrides, C0, clone and e. All three end in this single super.C0 call, and
     * each returns the resulting GlideRequestBuilder.
     */
    public GlideRequestBuilder copy() {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4390);
        GlideRequestBuilder glideRequestBuilder = (GlideRequestBuilder) super.C0();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4390);
        return glideRequestBuilder;
    }

    /**
     * Passes the class unchanged to super.f. The builder it returns is cast back to this type, so
     * later calls in the chain still resolve to the methods declared here.
     */
    public GlideRequestBuilder asType(Class resourceClass) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4349);
        GlideRequestBuilder glideRequestBuilder = (GlideRequestBuilder) super.f(resourceClass);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4349);
        return glideRequestBuilder;
    }

    /**
     * The parameter type is the engine package's g_2, not the g_2 imported at the top, which is
     * why it is written with its full name.
     */
    public GlideRequestBuilder diskCacheStrategy(com.bumptech.glide.load.engine.g_2 diskCacheStrategy) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4335);
        GlideRequestBuilder glideRequestBuilder = (GlideRequestBuilder) super.h(diskCacheStrategy);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4335);
        return glideRequestBuilder;
    }

    /**
     * Takes no argument and forwards to the no-argument super.i. The i override below routes
     * base-typed callers back here.
     */
    public GlideRequestBuilder skipAnimation() {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4372);
        GlideRequestBuilder glideRequestBuilder = (GlideRequestBuilder) super.i();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4372);
        return glideRequestBuilder;
    }

    /**
     * Forwards to the no-argument super.j. Keep the j override pointing here, or calls made
     * through the base type will skip this method.
     */
    public GlideRequestBuilder noTransform() {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4371);
        GlideRequestBuilder glideRequestBuilder = (GlideRequestBuilder) super.j();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4371);
        return glideRequestBuilder;
    }

    public GlideRequestBuilder downsample(DownsampleStrategy downsampleStrategy) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4355);
        GlideRequestBuilder glideRequestBuilder = (GlideRequestBuilder) super.k(downsampleStrategy);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4355);
        return glideRequestBuilder;
    }

    /**
     * The int overload of the placeholder setter, which goes to super.l. placeholderDrawable below
     * is the Drawable overload and goes to super.m instead.
     */
    public GlideRequestBuilder placeholderResId(int resourceId) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4342);
        GlideRequestBuilder glideRequestBuilder = (GlideRequestBuilder) super.l(resourceId);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4342);
        return glideRequestBuilder;
    }

    public GlideRequestBuilder placeholderDrawable(Drawable drawable) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4341);
        GlideRequestBuilder glideRequestBuilder = (GlideRequestBuilder) super.m(drawable);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4341);
        return glideRequestBuilder;
    }

    /**
     * Width and height are forwarded unchanged and in that order. No range check happens in this
     * class, so any limit on the values is applied by super.c0 or not at all.
     */
    public GlideRequestBuilder overrideSize(int width, int height) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4345);
        GlideRequestBuilder glideRequestBuilder = (GlideRequestBuilder) super.c0(width, height);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4345);
        return glideRequestBuilder;
    }

    /**
     * The fallback setters come as a pair that mirrors the placeholder pair: the int id goes to
     * super.d0 and the Drawable goes to super.e0.
     */
    public GlideRequestBuilder fallbackResId(int resourceId) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4338);
        GlideRequestBuilder glideRequestBuilder = (GlideRequestBuilder) super.d0(resourceId);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4338);
        return glideRequestBuilder;
    }

    public GlideRequestBuilder fallbackDrawable(Drawable drawable) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4337);
        GlideRequestBuilder glideRequestBuilder = (GlideRequestBuilder) super.e0(drawable);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4337);
        return glideRequestBuilder;
    }

    public GlideRequestBuilder priority(Priority priority) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4336);
        GlideRequestBuilder glideRequestBuilder = (GlideRequestBuilder) super.f0(priority);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4336);
        return glideRequestBuilder;
    }

    /**
     * The value is typed as Object, so nothing in this class checks that it matches the option.
     * That pairing depends on the caller and on super.k0.
     */
    public GlideRequestBuilder setOption(v3.c_2 option, Object value) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4348);
        GlideRequestBuilder glideRequestBuilder = (GlideRequestBuilder) super.k0(option, value);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4348);
        return glideRequestBuilder;
    }

    public GlideRequestBuilder setSignature(v3.b_2 signature) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4347);
        GlideRequestBuilder glideRequestBuilder = (GlideRequestBuilder) super.l0(signature);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4347);
        return glideRequestBuilder;
    }

    /**
     * The multiplier is forwarded as it is. Any rule on its range belongs to super.m0, not to this
     * class.
     */
    public GlideRequestBuilder sizeMultiplier(float sizeMultiplier) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4331);
        GlideRequestBuilder glideRequestBuilder = (GlideRequestBuilder) super.m0(sizeMultiplier);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4331);
        return glideRequestBuilder;
    }

    public GlideRequestBuilder setCacheFlag(boolean useCache) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4344);
        GlideRequestBuilder glideRequestBuilder = (GlideRequestBuilder) super.n0(useCache);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4344);
        return glideRequestBuilder;
    }

    /**
     * Transformation is used as a raw type, so the compiler does not check its resource type
     * against this builder's.
     */
    public GlideRequestBuilder transform(Transformation transformation) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4365);
        GlideRequestBuilder glideRequestBuilder = (GlideRequestBuilder) super.o0(transformation);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4365);
        return glideRequestBuilder;
    }

    /**
     * Forwards its argument unchanged to super.T0. The T0 override below sends base-typed callers
     * back here.
     */
    public GlideRequestBuilder thumbnail(h_2 thumbnailBuilder) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4374);
        GlideRequestBuilder glideRequestBuilder = (GlideRequestBuilder) super.T0(thumbnailBuilder);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4374);
        return glideRequestBuilder;
    }

    public GlideRequestBuilder setBooleanOption(boolean value) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4333);
        GlideRequestBuilder glideRequestBuilder = (GlideRequestBuilder) super.v0(value);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4333);
        return glideRequestBuilder;
    }

    /**
     * Separate from GlideRequests.asDrawable. This version runs on an existing builder and goes
     * through super.X.
     */
    public GlideRequestBuilder asDrawable() {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4357);
        GlideRequestBuilder glideRequestBuilder = (GlideRequestBuilder) super.X();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4357);
        return glideRequestBuilder;
    }

    /**
     * cloneOnce goes to super.Z and cloneLocked goes to super.Y. The Z and Y overrides map back to
     * them in that crossed order, so any edit to either pair must keep the mapping.
     */
    public GlideRequestBuilder cloneOnce() {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4359);
        GlideRequestBuilder glideRequestBuilder = (GlideRequestBuilder) super.Z();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4359);
        return glideRequestBuilder;
    }

    public GlideRequestBuilder cloneLocked() {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4361);
        GlideRequestBuilder glideRequestBuilder = (GlideRequestBuilder) super.Y();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4361);
        return glideRequestBuilder;
    }

    /**
     * The three load overloads reach different superclass methods, M0, N0 and O0, chosen by
     * parameter type. Java picks the overload at compile time, so a String held in an Object
     * variable goes to load(Object) and then to N0, not O0.
     */
    public GlideRequestBuilder load(Integer resourceId) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4387);
        GlideRequestBuilder glideRequestBuilder = (GlideRequestBuilder) super.M0(resourceId);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4387);
        return glideRequestBuilder;
    }

    public GlideRequestBuilder load(Object model) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4381);
        GlideRequestBuilder glideRequestBuilder = (GlideRequestBuilder) super.N0(model);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4381);
        return glideRequestBuilder;
    }

    public GlideRequestBuilder load(String url) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4384);
        GlideRequestBuilder glideRequestBuilder = (GlideRequestBuilder) super.O0(url);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4384);
        return glideRequestBuilder;
    }

    /**
     * The overrides from here on catch calls made through the base types. Each one reroutes to a
     * named method above, and the widened return type still carries a GlideRequestBuilder.
     */
    @Override
    public f_2 C0() {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4392);
        // Reaches super.C0 through copy instead of calling C0 again, so the method does not call
        // itself.
        GlideRequestBuilder glideRequestBuilder = copy();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4392);
        return glideRequestBuilder;
    }

    @Override
    public f_2 L0(com.bumptech.glide.request.f_2 requestOptions) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4407);
        GlideRequestBuilder glideRequestBuilder = applyRequest(requestOptions);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4407);
        return glideRequestBuilder;
    }

    @Override
    public f_2 M0(Integer resourceId) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4395);
        GlideRequestBuilder glideRequestBuilder = load(resourceId);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4395);
        return glideRequestBuilder;
    }

    @Override
    public f_2 N0(Object model) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4401);
        GlideRequestBuilder glideRequestBuilder = load(model);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4401);
        return glideRequestBuilder;
    }

    @Override
    public f_2 O0(String url) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4398);
        GlideRequestBuilder glideRequestBuilder = load(url);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4398);
        return glideRequestBuilder;
    }

    @Override
    public f_2 T0(h_2 thumbnailBuilder) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4408);
        GlideRequestBuilder glideRequestBuilder = thumbnail(thumbnailBuilder);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4408);
        return glideRequestBuilder;
    }

    /**
     * The signature widens the return type to a_2, but the object returned is still the
     * GlideRequestBuilder from asDrawable.
     */
    @Override
    public a_2 X() {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4435);
        GlideRequestBuilder glideRequestBuilder = asDrawable();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4435);
        return glideRequestBuilder;
    }

    @Override
    public a_2 Y() {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4431);
        GlideRequestBuilder glideRequestBuilder = cloneLocked();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4431);
        return glideRequestBuilder;
    }

    @Override
    public a_2 Z() {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4433);
        GlideRequestBuilder glideRequestBuilder = cloneOnce();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4433);
        return glideRequestBuilder;
    }

    /**
     * Routed to applyBaseOptions, which calls super.y0, so the a and y0 overrides share one path
     * into the superclass.
     */
    @Override
    public a_2 a(a_2 baseRequest) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4419);
        GlideRequestBuilder glideRequestBuilder = applyBaseOptions(baseRequest);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4419);
        return glideRequestBuilder;
    }

    @Override
    public a_2 c0(int width, int height) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4448);
        GlideRequestBuilder glideRequestBuilder = overrideSize(width, height);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4448);
        return glideRequestBuilder;
    }

    /**
     * Delegates to copy, so cloning runs through super.C0, the same path used by C0 and e. Callers
     * must cast the Object result themselves.
     */
    @Override
    public Object clone() {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4463);
        GlideRequestBuilder glideRequestBuilder = copy();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4463);
        return glideRequestBuilder;
    }

    @Override
    public a_2 d0(int resourceId) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4455);
        GlideRequestBuilder glideRequestBuilder = fallbackResId(resourceId);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4455);
        return glideRequestBuilder;
    }

    /**
     * The third route into copy, alongside C0 and clone, returning the same type.
     */
    @Override
    public a_2 e() {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4445);
        GlideRequestBuilder glideRequestBuilder = copy();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4445);
        return glideRequestBuilder;
    }

    @Override
    public a_2 e0(Drawable drawable) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4456);
        GlideRequestBuilder glideRequestBuilder = fallbackDrawable(drawable);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4456);
        return glideRequestBuilder;
    }

    @Override
    public a_2 f(Class resourceClass) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4443);
        GlideRequestBuilder glideRequestBuilder = asType(resourceClass);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4443);
        return glideRequestBuilder;
    }

    @Override
    public a_2 f0(Priority priority) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4457);
        GlideRequestBuilder glideRequestBuilder = priority(priority);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4457);
        return glideRequestBuilder;
    }

    /**
     * Keeps the fully qualified engine g_2 parameter so that it overrides the superclass h and
     * does not overload it.
     */
    @Override
    public a_2 h(com.bumptech.glide.load.engine.g_2 diskCacheStrategy) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4458);
        GlideRequestBuilder glideRequestBuilder = diskCacheStrategy(diskCacheStrategy);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4458);
        return glideRequestBuilder;
    }

    @Override
    public a_2 i() {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4420);
        GlideRequestBuilder glideRequestBuilder = skipAnimation();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4420);
        return glideRequestBuilder;
    }

    @Override
    public a_2 j() {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4421);
        GlideRequestBuilder glideRequestBuilder = noTransform();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4421);
        return glideRequestBuilder;
    }

    @Override
    public a_2 k(DownsampleStrategy downsampleStrategy) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4437);
        GlideRequestBuilder glideRequestBuilder = downsample(downsampleStrategy);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4437);
        return glideRequestBuilder;
    }

    /**
     * Calls made through the base type with an option and a value end in super.k0 via setOption.
     */
    @Override
    public a_2 k0(v3.c_2 option, Object value) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4444);
        GlideRequestBuilder glideRequestBuilder = setOption(option, value);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4444);
        return glideRequestBuilder;
    }

    /**
     * Maps the superclass l to placeholderResId. The Drawable counterpart m maps to
     * placeholderDrawable further down.
     */
    @Override
    public a_2 l(int resourceId) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4451);
        GlideRequestBuilder glideRequestBuilder = placeholderResId(resourceId);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4451);
        return glideRequestBuilder;
    }

    @Override
    public a_2 l0(v3.b_2 signature) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4446);
        GlideRequestBuilder glideRequestBuilder = setSignature(signature);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4446);
        return glideRequestBuilder;
    }

    @Override
    public a_2 m(Drawable drawable) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4452);
        GlideRequestBuilder glideRequestBuilder = placeholderDrawable(drawable);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4452);
        return glideRequestBuilder;
    }

    @Override
    public a_2 m0(float sizeMultiplier) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4462);
        GlideRequestBuilder glideRequestBuilder = sizeMultiplier(sizeMultiplier);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4462);
        return glideRequestBuilder;
    }

    @Override
    public a_2 n0(boolean useCache) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4449);
        GlideRequestBuilder glideRequestBuilder = setCacheFlag(useCache);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4449);
        return glideRequestBuilder;
    }

    @Override
    public a_2 o0(Transformation transformation) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4427);
        GlideRequestBuilder glideRequestBuilder = transform(transformation);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4427);
        return glideRequestBuilder;
    }

    @Override
    public a_2 v0(boolean value) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4460);
        GlideRequestBuilder glideRequestBuilder = setBooleanOption(value);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4460);
        return glideRequestBuilder;
    }

    /**
     * w0 and L0 both take the request-package f_2, yet they reach different named methods,
     * applyRequestOptions and applyRequest, and so different superclass calls.
     */
    @Override
    public f_2 w0(com.bumptech.glide.request.f_2 requestOptions) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4406);
        GlideRequestBuilder glideRequestBuilder = applyRequestOptions(requestOptions);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4406);
        return glideRequestBuilder;
    }

    /**
     * The second route into applyBaseOptions alongside a. The result is super.y0 cast to this
     * class.
     */
    @Override
    public f_2 y0(a_2 baseRequest) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4409);
        GlideRequestBuilder glideRequestBuilder = applyBaseOptions(baseRequest);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4409);
        return glideRequestBuilder;
    }

}
