/*
 * Adapts a CustomImageSizeModel into a Glide load. It builds an LzGlideUrl sized for the requested
 * width and height and hands it to a wrapped loader. The typed handles and buildLoadData overloads
 * do the work, and the Object overloads Glide calls cast and forward to them. An optional
 * ModelCache, keyed by model, width and height, stores each built LzGlideUrl so repeat requests
 * skip URL building. Extra URLs, when there are any, become alternate keys on the wrapped result.
 */
package glideloader;

import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;

import android.text.TextUtils;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.dorvinia.cylavik.library.glide.loader.LzGlideUrl;
import com.dorvinia.cylavik.library.glide.model.CustomImageSizeModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ModelLoaderWrapper implements ModelLoader {
    /**
     * Receives the LzGlideUrl built here; its LoadData is what this wrapper returns or extends.
     */
    public final ModelLoader modelLoader;
    /**
     * May be null, in which case every request rebuilds the URL and headers.
     */
    public final ModelCache urlCache;

    /**
     * Wraps each string in a GlideUrl in the collection's iteration order; an empty collection
     * gives an empty list.
     */
    public static List toGlideUrls(Collection<String> strings) {
        BlockTracer2.enter(19170);
        List result = new ArrayList(strings.size());
        Iterator iterator = strings.iterator();

        while(iterator.hasNext()) {
            String string = (String)iterator.next();
            result.add(new GlideUrl(string));
        }
        BlockTracer2.exit(19170);
        return result;
    }

    public ModelLoaderWrapper(ModelLoader modelLoader, ModelCache urlCache) {
        this.modelLoader = modelLoader;
        this.urlCache = urlCache;
    }

    /**
     * Accepts every model of this type without inspecting it.
     */
    public boolean handles(CustomImageSizeModel model) {
        return true;
    }

    public ModelLoader.LoadData buildLoadData(CustomImageSizeModel model, int width, int height,
                                  Options options) {
        BlockTracer2.enter(19169);
        LzGlideUrl result = null;
        // The cache lookup comes first, so a hit skips both URL building and the header lookup.
        if(this.urlCache != null) {
            result = (LzGlideUrl)this.urlCache.get(model, width, height);
        }
        if(result == null) {
            String url = getUrlString(model, width, height, options);
            // A null or empty sized URL means there is nothing to load, so null is returned and
            // nothing is cached.
            if(TextUtils.isEmpty(url)) {
                BlockTracer2.exit(19169);
                return null;
            }

            // Keeps the sized URL as the request URL, alongside the model's origin URL, its tag
            // and the headers from getHeaders.
            result = new LzGlideUrl(url, model.getOriginUrl(), model.getTag(), this.getHeaders(model, width, height, options));
            // Only URLs that were built successfully are stored, under the same model, width and
            // height used for the lookup.
            if(this.urlCache != null) {
                this.urlCache.put(model, width, height, result);
            }
        }

        List additionalUrls = this.getAdditionalUrls(model, width, height, options);
        ModelLoader.LoadData wrapped = this.modelLoader.buildLoadData(result, width, height, options);
        // If the wrapped loader produced data and there are extra URLs, its source key and fetcher
        // are kept and the extra URLs become alternate keys. Otherwise its result, possibly null,
        // passes through unchanged.
        if(wrapped != null && !additionalUrls.isEmpty()) {
            ModelLoader.LoadData loadData = new ModelLoader.LoadData(wrapped.sourceKey, toGlideUrls(additionalUrls), wrapped.fetcher);
            BlockTracer2.exit(19169);
            return loadData;
        } else {
            BlockTracer2.exit(19169);
            return wrapped;
        }
    }

    /**
     * Sizing is delegated to the model itself; options are not consulted.
     */
    public final String getUrlString(CustomImageSizeModel model, int width, int height, Options options) {
        BlockTracer2.enter(19172);
        String url = model.getSizedUrl(width, height);
        BlockTracer2.exit(19172);
        return url;
    }

    public Headers getHeaders(CustomImageSizeModel model, int width, int height, Options options) {
        return Headers.DEFAULT;
    }

    /**
     * Returns an immutable empty list whatever the arguments.
     */
    public final List<String> getAdditionalUrls(CustomImageSizeModel model, int width, int height, Options options) {
        BlockTracer2.enter(19171);
        List urls = Collections.emptyList();
        BlockTracer2.exit(19171);
        return urls;
    }

    @Override
    public boolean handles(Object model) {
        BlockTracer2.enter(19173);
        boolean handled = this.handles((CustomImageSizeModel)model);
        BlockTracer2.exit(19173);
        return handled;
    }

    @Override
    public ModelLoader.LoadData buildLoadData(Object model, int width, int height, Options options) {
        BlockTracer2.enter(19174);
        ModelLoader.LoadData loadData = this.buildLoadData((CustomImageSizeModel)model, width, height, options);
        BlockTracer2.exit(19174);
        return loadData;
    }
}
