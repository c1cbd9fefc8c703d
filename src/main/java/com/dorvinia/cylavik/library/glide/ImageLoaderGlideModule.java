package com.dorvinia.cylavik.library.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.GlideModule;
import com.dorvinia.cylavik.library.glide.model.CustomImageSizeModel;

import java.io.InputStream;

import glideloader.ModelLoaderWrapper;

/**
 * The manifest's Glide module: when Glide starts, ImageLoader's model gets its loader, the wrapper over Glide's own URL
 * loader. Glide may start before ImageLoader.init (the home page loads behind the privacy agreement).
 */
public class ImageLoaderGlideModule implements GlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.replace(CustomImageSizeModel.class, InputStream.class, new ModelLoaderFactory() {
            @Override
            public ModelLoader build(MultiModelLoaderFactory multiFactory) {
                return new ModelLoaderWrapper(multiFactory.build(GlideUrl.class, InputStream.class), null);
            }

            @Override
            public void teardown() {
            }
        });
    }
}
