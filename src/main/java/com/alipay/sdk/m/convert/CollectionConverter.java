/*
 * Converts between Java collections and JSON arrays. serialize walks any Iterable, turns each
 * element into a JSON value through JsonSerializer.convertValue and returns an ArrayList.
 * deserialize needs a parameterized target such as List<String>. It picks a concrete collection
 * with createCollection from the raw class, then converts each array element through
 * JsonParser.convert using the first type argument and adds it.
 */
package com.alipay.sdk.m.convert;

import com.alipay.sdk.m.reflect.ClassUtils2;

import org.json.alipay.JSONArray;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeSet;

public class CollectionConverter implements Deserializer, Serializer {

    @Override
    public Object serialize(Object instance) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(64670);
        List list = new ArrayList();
        for (Object object : (Iterable) instance) {
            list.add(JsonSerializer.convertValue(object));
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64670);
        return list;
    }

    @Override
    public Object deserialize(Object jsonValue, Type type) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(64671);
        // A null result lets JsonParser.convert try the converters after this one.
        if (!jsonValue.getClass().equals(JSONArray.class)) {
            com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64671);
            return null;
        }

        Class clazz = ClassUtils2.getRawClass(type);
        JSONArray jsonArray = (JSONArray) jsonValue;
        Collection collection = createCollection(clazz, type);
        Type childType = null;

        // Only the first type argument is read. A raw collection class without type arguments is
        // rejected with an exception.
        if (type instanceof ParameterizedType) {
            childType = ((ParameterizedType) type).getActualTypeArguments()[0];
        } else {
            com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64671);
            throw new IllegalArgumentException("Does not support the implement for generics.");
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            Object item = JsonParser.convert(jsonArray.a(i), childType);
            collection.add(item);
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64671);
        return collection;
    }

    @Override
    public boolean supports(Class<?> type) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(64672);
        boolean ret = Collection.class.isAssignableFrom(type);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64672);
        return ret;
    }

    /**
     * Maps a declared collection type to an instance. The checks run in order and the first
     * concrete class that fits the declared type wins, so Set and Collection both get a HashSet,
     * SortedSet gets a TreeSet and List gets an ArrayList.
     */
    public static Collection<Object> createCollection(Class<?> clazz, Type type) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(64669);
        Collection<Object> collection = null;
        // AbstractCollection is tested by identity first because HashSet also extends it and would
        // otherwise be chosen.
        if (clazz == AbstractCollection.class) {
            collection = new ArrayList<Object>();
        } else if (clazz.isAssignableFrom(HashSet.class)) {
            collection = new HashSet<Object>();
        } else if (clazz.isAssignableFrom(LinkedHashSet.class)) {
            collection = new LinkedHashSet<Object>();
        } else if (clazz.isAssignableFrom(TreeSet.class)) {
            collection = new TreeSet<Object>();
        } else if (clazz.isAssignableFrom(ArrayList.class)) {
            collection = new ArrayList<Object>();
        } else if (clazz.isAssignableFrom(EnumSet.class)) {
            // EnumSet.noneOf needs the element class, which is taken from the first type argument
            // when there is one.
            Type itemType = Object.class;
            if (type instanceof ParameterizedType) {
                itemType = ((ParameterizedType) type).getActualTypeArguments()[0];
            }
            collection = EnumSet.noneOf((Class) itemType);
        } else {
            // Any other type must be a concrete class with an accessible no-argument constructor.
            // Any failure here becomes an IllegalArgumentException naming the class.
            try {
                collection = (Collection) clazz.newInstance();
            } catch (Exception e) {
                com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64669);
                throw new IllegalArgumentException("create instane error, class "
                        + clazz.getName());
            }
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64669);
        return collection;
    }

}
