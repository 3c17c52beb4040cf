/* Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database is not served): answers the
 * app's queries from the JSON tree in the local file that the system property firebase.database.file names;
 * no data is built in. Only what the app calls. */
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String childKey = it.next();
                children.add(new DataSnapshot(childKey, object.opt(childKey)));
            }
        }
        return children;
    }

    /** The value itself, or for an object node a bean of that class filled through its setters. */
    public <T> T getValue(Class<T> valueType) {
        if (value == null || valueType.isInstance(value)) {
            return valueType.cast(value);
        }
        try {
            JSONObject object = (JSONObject) value;
            T bean = valueType.getDeclaredConstructor().newInstance();
            for (Method setter : valueType.getMethods()) {
                String name = setter.getName();
                if (name.length() > 3 && name.startsWith("set") && setter.getParameterCount() == 1) {
                    String property = Character.toLowerCase(name.charAt(3)) + name.substring(4);
                    if (object.has(property)) {
                        setter.invoke(bean, convert(object.get(property), setter.getParameterTypes()[0]));
                    }
                }
            }
            return bean;
        } catch (Exception e) {
            throw new RuntimeException("Can't convert " + key + " to " + valueType.getName(), e);
        }
    }

    private static Object convert(Object value, Class<?> type) {
        if (type == String.class) {
            return String.valueOf(value);
        } else if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        } else if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        } else if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        }
        return value;
    }
}
