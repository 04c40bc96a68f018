package com.tormedex.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * A bean filled from its JSON: each public String, int or long field from the key of its name; a
 * missing key leaves the field as it is.
 */
public abstract class JsonBean implements Serializable {

    /**
     * Null JSON gives null, not an empty bean. The type needs a no-argument constructor, and any
     * reflective failure comes back as a JSONException.
     */
    public static <T extends JsonBean> T parse(Class<T> type, JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        try {
            return fill(type.getDeclaredConstructor().newInstance(), json);
        } catch (ReflectiveOperationException e) {
            throw new JSONException(e.toString());
        }
    }

    private static <T extends JsonBean> T fill(T bean, JSONObject json) throws JSONException, IllegalAccessException {
        // getFields takes the public fields, inherited ones too. Fields of other types are left as
        // they are, and a key whose value can't be read as the field's type throws.
        for (Field field : bean.getClass().getFields()) {
            String key = field.getName();
            if (!json.has(key) || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            if (field.getType() == String.class) {
                field.set(bean, json.getString(key));
            } else if (field.getType() == int.class) {
                field.setInt(bean, json.getInt(key));
            } else if (field.getType() == long.class) {
                field.setLong(bean, json.getLong(key));
            }
        }
        return bean;
    }
}
