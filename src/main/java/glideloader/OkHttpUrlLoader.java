/*
 * Lets Glide fetch LzGlideUrl models over OkHttp. The nested factory supplies a Call.Factory; by
 * default this is one client, built once and shared by every factory made with the no-argument
 * constructor. Each build call creates a loader around that call factory. The loader's
 * buildLoadData pairs the model, used as the source key, with an LzOkHttpStreamFetcher that is
 * given the call factory.
 */
package glideloader;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import app.glide.okhttp.LzOkHttpStreamFetcher;

import com.bumptech.glide.load.Options;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.dorvinia.cylavik.library.glide.loader.LzGlideUrl;

import java.util.concurrent.TimeUnit;

import net.ixredor.MetricsClientBuilder;
import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpUrlLoader implements ModelLoader {

    /**
     * Shared by every LoadData this loader builds; the loader never creates a client of its own.
     */
    public final Call.Factory callFactory;

    public static class OkHttpGlideUrlLoaderFactory implements ModelLoaderFactory {
        public final Call.Factory callFactory;
        /**
         * Volatile so that a client published inside the lock is fully visible to callers that
         * read it without locking.
         */
        public static volatile Call.Factory sharedClient;

        public static Call.Factory getSharedClient() {
            BlockTracer2.enter(19205);
            if(sharedClient == null) {
                try {
                    synchronized (OkHttpGlideUrlLoaderFactory.class) {
                        if(sharedClient == null) {
                            // Starts from the builder MetricsClientBuilder returns; the timeout
                            // and retry settings below are applied on top of whatever it
                            // configures.
                            OkHttpClient.Builder builder = MetricsClientBuilder.newMetricsBuilder();
                            builder.readTimeout(10,TimeUnit.SECONDS);  //10秒
                            builder.connectTimeout(5,TimeUnit.SECONDS);  //5s
                            builder.writeTimeout(10,TimeUnit.SECONDS);  //10s
                            builder.retryOnConnectionFailure(true);
                            sharedClient = builder.build();
                        }
                    }
                } catch (Throwable throwable) {
                    // close the trace before the error propagates
                    BlockTracer2.exit(19205);
                    throw throwable;
                }
            }

            Call.Factory client = sharedClient;
            BlockTracer2.exit(19205);
            return client;
        }

        public OkHttpGlideUrlLoaderFactory() {
            // Every factory made this way shares the same lazily built client.
            this(getSharedClient());
        }

        public OkHttpGlideUrlLoaderFactory(Call.Factory callFactory) {
            this.callFactory = callFactory;
        }

        @Override
        public ModelLoader build(MultiModelLoaderFactory multiFactory) {
            BlockTracer2.enter(19206);
            OkHttpUrlLoader result = new OkHttpUrlLoader(this.callFactory);
            BlockTracer2.exit(19206);
            return result;

        }

        /**
         * Does nothing, so the static shared client stays alive after a factory is removed.
         */
        @Override
        public void teardown() {
        }
    }

    public OkHttpUrlLoader(Call.Factory callFactory) {
        this.callFactory = callFactory;
    }

    /**
     * Accepts every LzGlideUrl without inspecting it.
     */
    public boolean handles(LzGlideUrl model) {
        return true;
    }

    public ModelLoader.LoadData buildLoadData(LzGlideUrl model, int width, int height, Options options) {
        BlockTracer2.enter(19228);
        // The model itself serves as the source key; width, height and options are not used.
        ModelLoader.LoadData loadData = new ModelLoader.LoadData(model, new LzOkHttpStreamFetcher(this.callFactory, model));
        BlockTracer2.exit(19228);
        return loadData;
    }

    @Override
    public boolean handles(Object model) {
        BlockTracer2.enter(19229);
        boolean handled = this.handles((LzGlideUrl)model);
        BlockTracer2.exit(19229);
        return handled;
    }

    @Override
    public ModelLoader.LoadData buildLoadData(Object model, int width, int height, Options options) {
        BlockTracer2.enter(19230);
        ModelLoader.LoadData loadData = this.buildLoadData((LzGlideUrl)model, width, height, options);
        BlockTracer2.exit(19230);
        return loadData;
    }
}
