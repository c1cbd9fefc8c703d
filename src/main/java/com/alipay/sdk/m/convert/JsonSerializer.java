/*
 * Turns Java objects into JSON text. convertValue runs an object through an ordered list of
 * serializers, each returning a simple value, a List or a Map and calling convertValue again for
 * nested members. serialize then renders that result as a quoted string, a JSONArray or a
 * JSONObject.
 */
package com.alipay.sdk.m.convert;

import com.alipay.sdk.m.reflect.ClassUtils2;

import org.json.alipay.JSONArray;
import org.json.alipay.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class JsonSerializer {

    /**
     * Same order as the parser chain, but without NumberConverter. ObjectConverter accepts any
     * class, so it must stay last.
     */
    public static List<Serializer> serializers;

    static {
        serializers = new ArrayList<Serializer>();
        serializers.add(new PrimitiveConverter());
        serializers.add(new EnumConverter());
        serializers.add(new DateConverter());
        serializers.add(new MapConverter());
        serializers.add(new CollectionConverter());
        serializers.add(new ArrayConverter());
        serializers.add(new ObjectConverter()); // 通用转换器放在最后
    }

    public static String serialize(Object obj) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(64785);
        if (obj == null) {
            com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64785);
            return null;
        }

        Object instance = convertValue(obj);
        // A value that ClassUtils2.isPrimitive accepts is rendered through its toString and
        // JSONObject.quote, so it comes out as a quoted JSON string.
        if (ClassUtils2.isPrimitive(instance.getClass())) {
            String result = JSONObject.quote(instance.toString());
            com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64785);
            return result;
        }

        if (Collection.class.isAssignableFrom(instance.getClass())) {
            // The cast to List holds for the collection and array serializers shown here, since
            // both return an ArrayList.
            List list = (List) instance;
            String result = new JSONArray(list).toString();
            com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64785);
            return result;
        }

        if (Map.class.isAssignableFrom(instance.getClass())) {
            Map map = (Map) instance;
            String result = new JSONObject(map).toString();
            com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64785);
            return result;
        }

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64785);
        throw new IllegalArgumentException("Unsupported Class : " + instance.getClass());
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Object convertValue(Object object) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(64786);
        if (object == null) {
            com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64786);
            return null;
        }

        // The first supporting serializer with a non-null result wins. Objects without a more
        // specific serializer end in ObjectConverter as a map sorted by field name.
        for (Serializer serializer : serializers) {
            if (serializer.supports(object.getClass())) {
                Object result = serializer.serialize(object);
                if (result != null) {
                    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64786);
                    return result;
                }
            }
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64786);
        throw new IllegalArgumentException("Unsupported Class : " + object.getClass());
    }
}
