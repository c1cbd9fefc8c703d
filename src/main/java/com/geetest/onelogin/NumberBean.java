/*
 * Holds an id, a number string and a time, all set by the constructor and never changed afterwards
 * because the class has no setters.
 */
package com.geetest.onelogin;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public class NumberBean {

    private long id;
    private String number;
    private long time;

    public NumberBean(long id, String number, long time) {
        this.id = id;
        this.number = number;
        this.time = time;
    }

    public long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        BlockTracer2.enter(70714);
        // The number is wrapped in single quotes so an empty value stays visible as '' and a null
        // prints as null.
        String valueString = "NumberBean{" +
                "id=" + id +
                ", number='" + number + '\'' +
                ", time=" + time +
                '}';
        BlockTracer2.exit(70714);
        return valueString;
    }
}
