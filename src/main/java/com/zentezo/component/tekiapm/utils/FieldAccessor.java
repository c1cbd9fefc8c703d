package com.zentezo.component.tekiapm.utils;

import java.lang.reflect.Field;

/**
 * One field of a class, found by name among the fields the class itself declares, opened for
 * access. The target is null for a static field.
 */
public class FieldAccessor {
    private final Class<?> cl;
    private final String name;

    public FieldAccessor(Class<?> cl, String name) {
        this.cl = cl;
        this.name = name;
    }

    private Field field() throws NoSuchFieldException {
        Field field = cl.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    public Object get(Object target) throws IllegalAccessException, NoSuchFieldException {
        return field().get(target);
    }

    public boolean set(Object target, Object value) throws IllegalAccessException, NoSuchFieldException {
        field().set(target, value);
        return true;
    }
}
