package glideloader;

import a4.l_2;
import a4.m_2;
import a4.p_2;

import app.glide.okhttp.LzOkHttpStreamFetcher;

import com.bumptech.glide.load.Options;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.dorvinia.cylavik.library.glide.loader.LzGlideUrl;

import java.util.concurrent.TimeUnit;

import net.ixredor.MetricsClientBuilder;
import okhttp3.e_2;
import okhttp3.w_2;

/**
 * Fetches LzGlideUrl models through LzOkHttpStreamFetcher, and all fetchers share this loader's
 * callFactory.
 */
public class OkHttpUrlLoader implements l_2 {

    public final e_2.a_2 callFactory;

    public static class OkHttpGlideUrlLoaderFactory implements m_2 {
        public final e_2.a_2 callFactory;
        public static volatile e_2.a_2 sharedClient;

        /**
         * Uses double-checked locking. sharedClient is volatile, so other threads see only a fully
         * built client. Every factory made with the no-arg constructor shares it.
         */
        public static e_2.a_2 getSharedClient() {
            BlockTracer2.enter(19205);
            if(sharedClient == null) {
                try {
                    synchronized (OkHttpGlideUrlLoaderFactory.class) {
                        if(sharedClient == null) {
                            w_2.a_2 builder = MetricsClientBuilder.newMetricsBuilder();
                            builder.P(10,TimeUnit.SECONDS);  //10秒
                            builder.d(5,TimeUnit.SECONDS);  //5s
                            builder.R(10,TimeUnit.SECONDS);  //10s
                            builder.Q(true);
                            sharedClient = builder.b();
                        }
                    }
                } catch (Throwable throwable) {
                    // close the trace before the error propagates
                    BlockTracer2.exit(19205);
                    throw throwable;
                }
            }

            e_2.a_2 client = sharedClient;
            BlockTracer2.exit(19205);
            return client;
        }

        /**
         * Builds the shared client on first use or reuses it.
         */
        public OkHttpGlideUrlLoaderFactory() {
            this(getSharedClient());
        }

        public OkHttpGlideUrlLoaderFactory(e_2.a_2 callFactory) {
            this.callFactory = callFactory;
        }

        @Override
        public l_2 c(p_2 multiFactory) {
            BlockTracer2.enter(19206);
            // Each call creates a new loader, but all of them use the same callFactory.
            OkHttpUrlLoader result = new OkHttpUrlLoader(this.callFactory);
            BlockTracer2.exit(19206);
            return result;

        }

        @Override
        public void a() {
        }
    }

    public OkHttpUrlLoader(e_2.a_2 callFactory) {
        this.callFactory = callFactory;
    }

    public boolean handles(LzGlideUrl model) {
        return true;
    }

    public l_2.a_2 buildLoadData(LzGlideUrl model, int width, int height, Options options) {
        BlockTracer2.enter(19228);
        // width, height and options do not change the request. The URL inside the model is fetched
        // as given.
        l_2.a_2 loadData = new l_2.a_2(model, new LzOkHttpStreamFetcher(this.callFactory, model));
        BlockTracer2.exit(19228);
        return loadData;
    }

    @Override
    public boolean a(Object model) {
        BlockTracer2.enter(19229);
        // The cast is unchecked, so a non-LzGlideUrl model throws ClassCastException.
        boolean handl = this.handles((LzGlideUrl)model);
        BlockTracer2.exit(19229);
        return handl;
    }

    @Override
    public l_2.a_2 b(Object model, int width, int height, Options options) {
        BlockTracer2.enter(19230);
        l_2.a_2 loadData = this.buildLoadData((LzGlideUrl)model, width, height, options);
        BlockTracer2.exit(19230);
        return loadData;
    }
}
