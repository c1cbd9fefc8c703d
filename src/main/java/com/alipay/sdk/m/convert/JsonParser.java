/*
 * Turns parsed JSON values into Java objects of a requested type through an ordered chain of
 * converters. parse builds a JSONArray or a JSONObject from the trimmed string, or keeps the raw
 * string. It then calls convert, which asks each converter in list order whether it handles the
 * raw class of the target. Converters call back into convert for nested values.
 */
package com.alipay.sdk.m.convert;

import com.alipay.sdk.m.reflect.ClassUtils2;

import org.json.alipay.JSONArray;
import org.json.alipay.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonParser {

    /**
     * Order decides precedence: the first converter that supports the type and returns non-null
     * wins. ObjectConverter accepts every type, so it must stay last.
     */
    public static List<Deserializer> deserializers;

    static {
        deserializers = new ArrayList<Deserializer>();
        deserializers.add(new PrimitiveConverter());
        deserializers.add(new EnumConverter());
        deserializers.add(new DateConverter());
        deserializers.add(new MapConverter());
        deserializers.add(new NumberConverter());
        deserializers.add(new CollectionConverter());
        deserializers.add(new ArrayConverter());
        deserializers.add(new ObjectConverter()); // 通用转换器放在最后
    }

    /*
     * 返回第一个支持该类型的转换器得到的非空结果，都转换失败时返回null。
     */
    @SuppressWarnings("unchecked")
    public static final <T> T convert(Object jsonValue, Type type) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(64748);
        for (Deserializer deserializer : deserializers) {
            if (!deserializer.supports(ClassUtils2.getRawClass(type))) {
                continue;
            }
            // A converter that returns null passes the value on to the next supporting converter.
            // ArrayConverter does this, for example, when it is given something other than a JSON
            // array.
            Object result = deserializer.deserialize(jsonValue, type);
            if (result != null) {
                com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64748);
                return (T) result;
            }
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64748);
        return null;
    }

    /*
     * 解析json字符串并转换为指定类型，字符串为空或转换失败时返回null。
     */
    public static final Object parse(String jsonStr, Type type) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(64747);
        if (jsonStr == null || jsonStr.length() == 0) {
            com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64747);
            return null;
        }

        String trimmedJsonStr = jsonStr.trim();
        // Example: "  [1,2] " trims to "[1,2]" and is parsed as a JSONArray. A whitespace-only
        // string passes the empty check and reaches convert as an empty string.
        if (trimmedJsonStr.startsWith("[") && trimmedJsonStr.endsWith("]")) {
            Object result = convert(new JSONArray(trimmedJsonStr), type);
            com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64747);
            return result;
        }

        if (trimmedJsonStr.startsWith("{") && trimmedJsonStr.endsWith("}")) {
            Object result = convert(new JSONObject(trimmedJsonStr), type);
            com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64747);
            return result;
        }

        Object result = convert(trimmedJsonStr, type);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64747);
        return result;
    }

}
