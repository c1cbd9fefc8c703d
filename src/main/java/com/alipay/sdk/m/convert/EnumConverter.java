/*
 * Writes an enum constant as its name and reads it back with Enum.valueOf, so the JSON form
 * follows the constant's name and not its ordinal.
 */
package com.alipay.sdk.m.convert;

import java.lang.reflect.Type;

public class EnumConverter implements Deserializer, Serializer {

    @Override
    public Object serialize(Object instance) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(64713);
        String name = ((Enum<?>) instance).name();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64713);
        return name;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public Object deserialize(Object jsonValue, Type type) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(64712);
        // type must be the enum Class itself. A name that this enum does not declare makes
        // Enum.valueOf throw IllegalArgumentException.
        Class clazz = (Class) type;
        Object enumValue = Enum.valueOf(clazz, jsonValue.toString());
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64712);
        return enumValue;
    }

    @Override
    public boolean supports(Class<?> type) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(64714);
        boolean ret = Enum.class.isAssignableFrom(type);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64714);
        return ret;
    }

}
