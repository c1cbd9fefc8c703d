/*
 * Reads the integer rCode field from a JSON object, falling back to -1, and holds one shared Gson
 * instance; tracer calls wrap the read.
 */
package com.zentezo.component.paylauncher.util;

import com.google.gson.Gson;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import org.json.JSONObject;

/**
 * json解析
 */
public abstract class JsonUtil {
    public static Gson gson = new Gson();

    public static int getRCode(JSONObject json) {
        try {
            BlockTracer2.enter(12596);
            // A null object or a missing key gives -1, while a present non-integer value makes
            // getInt throw.
            int rCode = json != null && json.has("rCode") ? json.getInt("rCode") : -1;
            BlockTracer2.exit(12596);
            return rCode;
        } catch (Throwable t) {
            // Rethrows the original throwable unwrapped, so on failure the exit trace call above
            // is skipped.
            throw sneakyThrow(t);
        }
    }

    /**
     * 不声明受检异常而直接抛出
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
