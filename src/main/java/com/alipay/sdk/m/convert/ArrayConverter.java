/*
 * Converts between Java object arrays and JSON arrays for both converter chains. serialize turns
 * each element into a JSON value through JsonSerializer.convertValue and collects the results in a
 * list. deserialize builds a typed array and fills each slot through JsonParser.convert with the
 * component class, so nested values recurse through the whole chain.
 */
package com.alipay.sdk.m.convert;

import org.json.alipay.JSONArray;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ArrayConverter implements Deserializer, Serializer {

    @Override
    public Object serialize(Object instance) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(64548);
        Object[] objs = (Object[]) instance;
        List list = new ArrayList();
        for (Object obj : objs) {
            list.add(JsonSerializer.convertValue(obj));
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64548);
        return list;
    }

    @Override
    public Object deserialize(Object jsonValue, Type type) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(64549);
        // Returning null instead of failing lets JsonParser.convert move on to the next converter
        // when the value is not a JSON array.
        if (!jsonValue.getClass().equals(JSONArray.class)) {
            com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64549);
            return null;
        }

        JSONArray jsonArray = (JSONArray) jsonValue;
        if (type instanceof GenericArrayType) {
            com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64549);
            throw new IllegalArgumentException("Does not support generic array!");
        }
        // type must be a plain array Class here. For String[].class the component is String, so
        // ["a","b"] becomes a String array of length 2.
        Class<?> clazz = ((Class<?>) type).getComponentType();

        int length = jsonArray.length();
        Object array = Array.newInstance(clazz, length);
        for (int i = 0; i < length; i++) {
            Object ele = JsonParser.convert(jsonArray.a(i), clazz);
            Array.set(array, i, ele);
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64549);
        return array;
    }

    @Override
    public boolean supports(Class<?> type) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(64550);
        boolean ret = type.isArray();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64550);
        return ret;
    }

}
