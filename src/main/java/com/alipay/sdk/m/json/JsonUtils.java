/*
 * Public entry points for JSON conversion. fromJson delegates to JsonParser.parse and toJson to
 * JsonSerializer.serialize, so both follow the ordered converter chains, where objects without a
 * more specific converter are mapped field by field through reflection.
 */
package com.alipay.sdk.m.json;

import com.alipay.sdk.m.convert.JsonParser;
import com.alipay.sdk.m.convert.JsonSerializer;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.lang.reflect.Type;

public abstract class JsonUtils {

    /**
     * 将json格式的字符串按指定类型转换为对象。
     *
     * @param jsonStr json字符串，为null或空串时返回null。
     * @param type    要转换成的目标类型。
     * @return 对象，无法转换时返回null。
     */
    public static final Object fromJson(String jsonStr, Type type) {
        BlockTracer2.enter(64375);
        Object result = JsonParser.parse(jsonStr, type);
        BlockTracer2.exit(64375);
        return result;
    }

    /**
     * 将对象转换为其json字符串表示。
     *
     * @param obj 要转换的对象。
     * @return 对象obj的json字符串表示，obj为null时返回null。
     */
    public static String toJson(Object obj) {
        BlockTracer2.enter(64376);
        String result = JsonSerializer.serialize(obj);
        BlockTracer2.exit(64376);
        return result;
    }
}
