/*
 * Keeps string values in a process-wide concurrent map, each stamped with its write time and a
 * time-to-live in milliseconds. put records them, and get returns them only while they are still
 * fresh and removes stale entries it finds.
 */
package com.alipay.sdk.m.device;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TimedCache {
    public final static Map<String, CacheEntry> cache = new ConcurrentHashMap<String, CacheEntry>();

    public static class CacheEntry {
        public String value;
        public long ttlMillis;
        public long timestamp;
    }

    /**
     * Fresh means strictly less than ttlMillis has passed: an entry created at 1000 with a ttl of
     * 5000 is valid at 5999 and expired at 6000.
     */
    public static boolean isNotExpired(long createdTime, long ttlMillis) {
        BlockTracer2.enter(63918);
        boolean preresult = System.currentTimeMillis() - createdTime < ttlMillis ? true : false;
        BlockTracer2.exit(63918);
        return preresult;
    }

    /**
     * 获取缓存：如果获取的值有效，则返回有效值；否则返回null
     */
    public static String get(String key) {
        BlockTracer2.enter(63921);
        if (key == null || cache == null) {
            BlockTracer2.exit(63921);
            return null;
        }

        CacheEntry entry = cache.get(key);
        if (entry == null) {
            BlockTracer2.exit(63921);
            return null;
        }

        // An expired entry is dropped only here, so the map shrinks only when a stale key is read
        // again.
        if (isNotExpired(entry.timestamp, entry.ttlMillis) && entry.value != null) {
            BlockTracer2.exit(63921);
            return entry.value;
        } else {
            cache.remove(key);
            BlockTracer2.exit(63921);
            return null;
        }
    }

    /**
     * 更新缓存，重复key重置缓存时间
     */
    public static void put(String key, String value) {
        BlockTracer2.enter(63919);
        // 86400000 ms is 24 hours.
        put(key, value, 86400000L);
        BlockTracer2.exit(63919);
    }


    /**
     * 更新缓存，重复key重置缓存时间
     */
    public static void put(String key, String value, long maxSecond) {
        BlockTracer2.enter(63920);
        if (key == null) {
            BlockTracer2.exit(63920);
            return;
        }

        if (value == null) {
            value = "";
        }

        // Despite its name, maxSecond is stored as milliseconds. Zero falls back to the 24-hour
        // default, and a negative value makes the entry expire at once.
        if (maxSecond == 0) {
            maxSecond = 86400000L;
        }

        // An existing entry object is updated in place rather than replaced, so rewriting a key
        // resets its timestamp.
        CacheEntry entry = cache.get(key);
        if (entry == null) {
            entry = new CacheEntry();
        }

        entry.value = value;
        entry.ttlMillis = maxSecond;
        entry.timestamp = System.currentTimeMillis();

        cache.put(key, entry);
        BlockTracer2.exit(63920);
    }
}
