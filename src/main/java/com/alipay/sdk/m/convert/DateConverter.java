/*
 * Maps a Date to its milliseconds since the epoch as a Long and back, so dates travel through JSON
 * as plain numbers.
 */
package com.alipay.sdk.m.convert;

import java.lang.reflect.Type;
import java.util.Date;

public class DateConverter implements Deserializer, Serializer {

    @Override
    public Object serialize(Object instance) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(64696);
        Long millis = ((Date) instance).getTime();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64696);
        return millis;
    }

    @Override
    public Object deserialize(Object jsonValue, Type type) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(64695);
        // The JSON value must already be a Long. Any other type fails the cast with a
        // ClassCastException.
        Date date = new Date((long) (Long) jsonValue);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64695);
        return date;
    }

    @Override
    public boolean supports(Class<?> type) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(64697);
        // Subclasses of Date are accepted as well.
        boolean ret = Date.class.isAssignableFrom(type);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64697);
        return ret;
    }

}
