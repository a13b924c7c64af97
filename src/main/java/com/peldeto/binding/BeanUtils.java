/*
 * Reads and writes bean properties by name. Simple names are read directly from declared fields;
 * dotted paths and writes go to Jodd's BeanUtil.
 */
package com.peldeto.binding;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jodd.bean.BeanUtil;

public class BeanUtils {

    /**
     * Caches each looked-up Field per runtime class and name, after it has been made accessible.
     */
    private static final Map<Class, Map<String, Field>> fieldMapper = new HashMap<>();

    public static <T, O> T getValue(final O object, String propertyName) {
        if(!propertyName.contains(".")) {
            Field f = fieldMapper.getOrDefault(object.getClass(), Collections.emptyMap()).getOrDefault(propertyName, null);
            if (f == null) {
                try {
                    // getDeclaredField sees only fields declared on the object's own class. When
                    // it fails, f stays null and the read falls through to BeanUtil.
                    f = object.getClass().getDeclaredField(propertyName);
                    if (!f.isAccessible()) {
                        f.setAccessible(true);
                    }
                    fieldMapper.computeIfAbsent(object.getClass(), x -> new HashMap<>()).put(propertyName, f);
                } catch (Exception e) {

                }
            }
            if (f != null) {
                return getFastValue(object, f);
            }
        }
        return BeanUtil.declared.getProperty(object, propertyName);
    }

    public static <T> T getFastValue(Object object, Field f) {
        try {
            // Reflection errors are rethrown as unchecked exceptions.
            return (T) f.get(object);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public static <T> void setValue(Object object, T value, String propertyName) {
        BeanUtil.declared.setProperty(object, propertyName, value);
    }
}
