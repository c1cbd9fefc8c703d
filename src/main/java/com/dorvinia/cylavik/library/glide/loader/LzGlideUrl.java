package com.dorvinia.cylavik.library.glide.loader;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;

/** The URL Glide fetches for a model: the sized URL, with the model's origin URL and tag carried along. */
public class LzGlideUrl extends GlideUrl {

    public final String originalUrl;
    public final String transactionId;

    public LzGlideUrl(String url, String originUrl, String tag, Headers headers) {
        super(url, headers);
        this.originalUrl = originUrl;
        this.transactionId = tag;
    }
}
