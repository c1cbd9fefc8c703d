/*
 * Reflection-based fallback converter for any class. serialize walks the class and each superclass
 * up to Object, reads every declared field through readFieldValue and collects the non-null values
 * in a TreeMap keyed by field name, so keys come out sorted. deserialize creates the target with
 * its no-argument constructor, walks the same hierarchy and writes fields from the JSON object,
 * converting each value through JsonParser.convert.
 */
package com.alipay.sdk.m.convert;

import org.json.alipay.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

public class ObjectConverter implements Deserializer, Serializer {

    @Override
    public Object serialize(Object instance) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(64880);
        Map<String, Object> json = new TreeMap<String, Object>();
        Class<?> clazz = instance.getClass();

        // Fields are read subclass first. When a superclass declares a field of the same name, its
        // non-null value is put later and replaces the subclass's entry.
        while (true) {
            Field[] fs = clazz.getDeclaredFields();
            if (clazz.equals(Object.class)) {
                break;
            }
            if (fs != null && fs.length > 0) {
                for (Field field : fs) {
                    Object result = readFieldValue(field, instance);
                    if (result != null) {
                        json.put(field.getName(), result);
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64880);
        return json;
    }

    @Override
    public Object deserialize(Object jsonValue, Type type) {
        try {
            com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(64881);
            // Only a JSONObject can fill an object. Any other value returns null, and since this
            // converter is last in the chain, JsonParser.convert then yields null.
            if (!jsonValue.getClass().equals(JSONObject.class)) {
                com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64881);
                return null;
            }

            JSONObject jsonObject = (JSONObject) jsonValue;
            Class<?> clazz = (Class<?>) type;
            Object instance;
            // type must be a Class with an accessible no-arg constructor. Only keys present in the
            // JSON are set, static final fields excepted; other fields keep their constructor values.
            instance = clazz.newInstance();

            while (true) {
                if (clazz.equals(Object.class)) {
                    break;
                }
                Field[] fields = clazz.getDeclaredFields();

                if (fields != null && fields.length > 0) {
                    for (Field field : fields) {
                        String field_name = field.getName();

                        Type fieldType = field.getGenericType();
                        boolean isExist = jsonObject.b(field_name);
                        int modifiers = field.getModifiers();
                        // Static final fields are never written. The field's generic type is
                        // passed on, so a List<String> field reaches CollectionConverter with its
                        // type argument intact.
                        if (isExist && !(Modifier.isStatic(modifiers) && Modifier.isFinal(modifiers))) {
                            field.setAccessible(true);
                            Object fieldValue = JsonParser.convert(jsonObject.a(field_name), fieldType);
                            field.set(instance, fieldValue);
                        }
                    }
                }
                clazz = clazz.getSuperclass();
            }

            com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64881);
            return instance;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Accepting every class is what makes this the catch-all converter, so it must stay at the end
     * of both chains.
     */
    @Override
    public boolean supports(Class<?> type) {
        // 通用转换器放在最后，最后没有其他适配器解析成功，才走通用的。
        return true;
    }

    /**
     * 读取对象{object}中字段{field}的值并转换为json值，字段为空或被跳过时返回null
     */
    public static Object readFieldValue(Field field, Object object) {
        try {
            com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(64879);
            if (field == null || object == null) {
                com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64879);
                return null;
            }

            if ("this$0".equals(field.getName())) { // 跳过内部类对外部类实例的引用
                com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64879);
                return null;
            }

            // 读取Field值
            boolean flag = field.isAccessible();
            field.setAccessible(true);
            Object fieldValue = field.get(object);
            if (fieldValue == null) {
                com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64879);
                return null;
            }

            // 将字段值转换为json值
            field.setAccessible(flag);
            // Nested values recurse through the serializer chain, so a field holding another plain
            // object becomes a nested map.
            Object result = JsonSerializer.convertValue(fieldValue);
            com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64879);
            return result;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // 不经包装地原样抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so the unchecked cast lets checked
        // exceptions through. Writing throw sneakyThrow(t) there shows the compiler that the
        // method ends.
        throw (T) thrown;
    }
}
