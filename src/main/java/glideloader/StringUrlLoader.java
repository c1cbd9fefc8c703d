package glideloader;

import a4.g_2;
import a4.l_2;
import a4.m_2;
import a4.p_2;

import app.image.url.ImageUrlResizer;

import com.bumptech.glide.load.Options;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.dorvinia.cylavik.library.glide.loader.LzGlideUrl;

import java.io.InputStream;

import imageloader.ImageConfig;

/**
 * Rewrites a plain String URL for the requested size, then passes it on as an LzGlideUrl to the
 * wrapped loader.
 */
public class StringUrlLoader implements l_2 {
    public l_2 modelLoader;
    public ImageConfig.ImageUrlTransformer urlRewriter;

    public StringUrlLoader(l_2 wrapped) {
        this.modelLoader = wrapped;
        // A transformer configured in ImageConfig takes precedence, and ImageUrlResizer is the
        // fallback. The choice is read once here, so a transformer set later does not affect this
        // loader.
        ImageConfig.ImageUrlTransformer transformer = ImageConfig.getInstance().getUrlTransformer();
        if(transformer == null) {
            this.urlRewriter = new ImageUrlResizer();
        } else {
            this.urlRewriter = ImageConfig.getInstance().getUrlTransformer();
        }

    }

    @Override
    public boolean a(Object model) {
        BlockTracer2.enter(19246);
        boolean isHttp = this.isHttp((String) model);
        BlockTracer2.exit(19246);
        return isHttp;
    }

    @Override
    public l_2.a_2 b(Object model, int width, int height, Options options) {
        BlockTracer2.enter(19247);
        l_2.a_2 transformed = this.buildLoadDataForString((String) model, width, height, options);
        BlockTracer2.exit(19247);
        return transformed;
    }

    public l_2.a_2 buildLoadDataForString(String model, int width, int height, Options options) {
        BlockTracer2.enter(19244);
        String newUrl = this.urlRewriter.getResizedUrl(model, width, height);
        // The untouched input string is passed alongside the rewritten URL, with a null tag.
        l_2.a_2 transformed = this.modelLoader.b(new LzGlideUrl(newUrl, model, null, g_2.b), width, height, options);
        BlockTracer2.exit(19244);
        return transformed;
    }

    public boolean isHttp(String path) {
        BlockTracer2.enter(19245);
        boolean isHttp = path.startsWith("http");
        BlockTracer2.exit(19245);
        return isHttp;
    }

    public static class StringUrlLoaderFactory implements m_2 {
        public StringUrlLoaderFactory() {
        }

        @Override
        public l_2 c(p_2 multiFactory) {
            BlockTracer2.enter(19235);
            // The wrapped loader comes from multiFactory for LzGlideUrl to InputStream.
            StringUrlLoader wrappedModelLoader = new StringUrlLoader(multiFactory.d(LzGlideUrl.class, InputStream.class));
            BlockTracer2.exit(19235);
            return wrappedModelLoader;
        }

        @Override
        public void a() {
        }
    }
}
