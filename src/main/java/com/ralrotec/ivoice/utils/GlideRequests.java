/*
 * Hands out GlideRequestBuilder objects in place of the base builder type. as constructs a builder
 * directly from this manager and the inherited fields a and b. asDrawable, asBitmap, asGif and
 * load call the superclass and cast the result, while the b, c, h, l and r overrides route
 * base-typed calls back into those methods. w passes PlaybackController options through unchanged
 * and wraps any other options with a new PlaybackController's applyOptions before handing them to
 * the superclass.
 */
package com.ralrotec.ivoice.utils;

import android.content.Context;

import com.bumptech.glide.c_2;
import com.bumptech.glide.f_2;
import com.bumptech.glide.g_2;

import i4.h_2;
import i4.n_2;

/**
 * Request manager that hands out {@link GlideRequestBuilder} instances.
 */
public class GlideRequests extends g_2 {
    public GlideRequests(c_2 glide, h_2 tracker,
                         n_2 lifecycle, Context context) {
        super(glide, tracker, lifecycle, context);
    }

    /**
     * The only place in this class that calls the GlideRequestBuilder constructor directly. The b
     * override sends base-typed calls here.
     */
    public GlideRequestBuilder as(Class resourceClass) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4464);
        // The inherited fields a and b fill the glide and context slots, and this manager fills
        // the request manager slot.
        GlideRequestBuilder glideRequestBuilder = new GlideRequestBuilder(a, this, resourceClass, b);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4464);
        return glideRequestBuilder;
    }

    public GlideRequestBuilder asDrawable() {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4468);
        // The cast succeeds only if super.c returns a GlideRequestBuilder. Any other type raises
        // ClassCastException here.
        GlideRequestBuilder glideRequestBuilder = (GlideRequestBuilder) super.c();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4468);
        return glideRequestBuilder;
    }

    public GlideRequestBuilder asBitmap() {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4469);
        GlideRequestBuilder glideRequestBuilder = (GlideRequestBuilder) super.l();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4469);
        return glideRequestBuilder;
    }

    public GlideRequestBuilder asGif() {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4470);
        GlideRequestBuilder glideRequestBuilder = (GlideRequestBuilder) super.h();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4470);
        return glideRequestBuilder;
    }

    public GlideRequestBuilder load(Object model) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4479);
        // Goes to super.r. The r override below reaches the superclass only through this method,
        // so the two stay consistent.
        GlideRequestBuilder glideRequestBuilder = (GlideRequestBuilder) super.r(model);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4479);
        return glideRequestBuilder;
    }

    @Override
    public f_2 b(Class resourceClass) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4484);
        GlideRequestBuilder glideRequestBuilder = as(resourceClass);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4484);
        return glideRequestBuilder;
    }

    @Override
    public f_2 c() {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4499);
        GlideRequestBuilder glideRequestBuilder = asDrawable();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4499);
        return glideRequestBuilder;
    }

    @Override
    public f_2 h() {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4497);
        GlideRequestBuilder glideRequestBuilder = asGif();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4497);
        return glideRequestBuilder;
    }

    @Override
    public f_2 l() {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4498);
        GlideRequestBuilder glideRequestBuilder = asBitmap();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4498);
        return glideRequestBuilder;
    }

    @Override
    public f_2 r(Object model) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4488);
        GlideRequestBuilder glideRequestBuilder = load(model);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4488);
        return glideRequestBuilder;
    }

    @Override
    public void w(com.bumptech.glide.request.g_2 toSet) {

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(4483);
        // Options not already of the app's own type are wrapped before being stored
        if (toSet instanceof PlaybackController) {
            // Options that are already a PlaybackController are stored as they are and never
            // wrapped twice. A null argument fails the instanceof test and takes the wrapping
            // branch.
            super.w(toSet);
        } else {
            super.w(new PlaybackController().applyOptions(toSet));
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(4483);
    }
}
