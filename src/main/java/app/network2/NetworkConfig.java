/*
 * Holds one shared OkHttpClient and a two-thread executor, both created once when the class is
 * initialized. The client allows 15 seconds to connect, 25 to read and 60 to write.
 */
package app.network2;

import net.ixredor.MetricsClientBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public abstract class NetworkConfig {

    public static final OkHttpClient httpClient;

    public static final ExecutorService executor;

    static {
        OkHttpClient client = MetricsClientBuilder.newMetricsBuilder()
                .connectTimeout(15L, TimeUnit.SECONDS)
                .readTimeout(25L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .build();
        httpClient = client;
        // A fixed pool of two threads, so tasks beyond two wait in the queue; each thread is
        // created through newThread.
        executor = Executors.newFixedThreadPool(2, NetworkConfig::newThread);
    }

    public static final Thread newThread(Runnable runnable) {
        return new Thread(runnable, "");
    }

    public static final ExecutorService getExecutor() {
        return executor;
    }

    public static final OkHttpClient getHttpClient() {
        return httpClient;
    }
}
