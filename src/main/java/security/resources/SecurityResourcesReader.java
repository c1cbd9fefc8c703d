/*
 * Implements StringReader2 by memoising results from a ReaderStrategy in a concurrent map. Each
 * key is resolved through the strategy until it yields a non-null value, which is then cached.
 */
package security.resources;

import android.content.Context;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import reader.StringReader2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 加解密资源文件的阅读器
 *
 */
public class SecurityResourcesReader implements StringReader2 {

    /**
     * 缓存加解密资源文件读取结果的集合
     */
    public final Map cache;

    /**
     * 加解密资源文件的读取策略
     */
    public final ReaderStrategy strategy;

    public SecurityResourcesReader(Context ctx, String name) {
        cache = new ConcurrentHashMap();
        // 初始化加解密读取方案
        strategy = new ReaderStrategy(ctx, name);
    }

    @Override
    public String getString(String key, String defaultValue) {
        BlockTracer2.enter(57892);
        // ConcurrentHashMap rejects null keys, so key must be non-null.
        String cacheValue = (String) cache.get(key);
        if (cacheValue != null) {
            BlockTracer2.exit(57892);
            return cacheValue;
        }

        String value = strategy.lookup(key, defaultValue);
        if (value == null) {
            BlockTracer2.exit(57892);
            return defaultValue;
        }

        // The value is cached under the key alone, so a later call with a different defaultValue
        // gets this one back; null results are never cached.
        cache.put(key, value);
        BlockTracer2.exit(57892);
        return value;
    }

    @Override
    public String toString() {
        return "SecurityResourcesReader{" +
                "mKey=" +
                ", encrypt=" + true +
                '}';
    }
}
