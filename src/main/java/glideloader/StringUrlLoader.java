/*
 * Lets Glide load plain string URLs. Strings starting with "http" are rewritten for the target
 * size by a URL transformer, wrapped in an LzGlideUrl and passed to the loader the registry
 * supplies for LzGlideUrl to InputStream. The transformer comes from ImageConfig when one is
 * configured, and otherwise an ImageUrlResizer is used. The nested factory builds a new loader on
 * each build call.
 */
package glideloader;

import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import app.image.url.ImageUrlResizer;

import com.bumptech.glide.load.Options;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.dorvinia.cylavik.library.glide.loader.LzGlideUrl;

import java.io.InputStream;

import imageloader.ImageConfig;

public class StringUrlLoader implements ModelLoader {
    /**
     * Obtained from the registry in the factory's build; it performs the actual load.
     */
    public ModelLoader modelLoader;
    public ImageConfig.ImageUrlTransformer urlRewriter;

    public StringUrlLoader(ModelLoader wrapped) {
        this.modelLoader = wrapped;
        ImageConfig.ImageUrlTransformer transformer = ImageConfig.getInstance().getUrlTransformer();
        // The transformer is read once, at construction, so a later change in ImageConfig does not
        // reach an existing loader.
        if(transformer == null) {
            this.urlRewriter = new ImageUrlResizer();
        } else {
            this.urlRewriter = ImageConfig.getInstance().getUrlTransformer();
        }

    }

    @Override
    public boolean handles(Object model) {
        BlockTracer2.enter(19246);
        // Casts the model to String before checking its prefix.
        boolean isHttp = this.isHttp((String) model);
        BlockTracer2.exit(19246);
        return isHttp;
    }

    @Override
    public ModelLoader.LoadData buildLoadData(Object model, int width, int height, Options options) {
        BlockTracer2.enter(19247);
        ModelLoader.LoadData transformed = this.buildLoadDataForString((String) model, width, height, options);
        BlockTracer2.exit(19247);
        return transformed;
    }

    public ModelLoader.LoadData buildLoadDataForString(String model, int width, int height, Options options) {
        BlockTracer2.enter(19244);
        String newUrl = this.urlRewriter.getResizedUrl(model, width, height);
        // The rewritten URL is the one that gets fetched; the untouched string goes in as the
        // second argument, with a null tag and default headers.
        ModelLoader.LoadData transformed = this.modelLoader.buildLoadData(new LzGlideUrl(newUrl, model, null, Headers.DEFAULT), width, height, options);
        BlockTracer2.exit(19244);
        return transformed;
    }

    public boolean isHttp(String path) {
        BlockTracer2.enter(19245);
        boolean isHttp = path.startsWith("http");
        BlockTracer2.exit(19245);
        return isHttp;
    }

    public static class StringUrlLoaderFactory implements ModelLoaderFactory {
        public StringUrlLoaderFactory() {
        }

        @Override
        public ModelLoader build(MultiModelLoaderFactory multiFactory) {
            BlockTracer2.enter(19235);
            // Asks the registry for the LzGlideUrl to InputStream loader and wraps it, so string
            // requests reuse that pipeline.
            StringUrlLoader wrappedModelLoader = new StringUrlLoader(multiFactory.build(LzGlideUrl.class, InputStream.class));
            BlockTracer2.exit(19235);
            return wrappedModelLoader;
        }

        @Override
        public void teardown() {
        }
    }
}
