package com.kz.android.annotation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.kz.android.util.KLog;

import java.lang.reflect.Field;

/**
 * Puts the views named by @Id into the fields of an object.
 */
public final class Inject {

    private Inject() {
    }

    /**
     * Each field with @Id gets root.findViewById(id); a missing view leaves the field null.
     */
    public static void idForObject(Object target, View root, Field[] fields) {
        for (Field field : fields) {
            Id id = field.getAnnotation(Id.class);
            if (id == null) {
                continue;
            }
            View view = root.findViewById(id.value());
            if (view == null) {
                KLog.e("Inject", "no view for " + target.getClass().getName() + "." + field.getName());
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(target, view);
            } catch (IllegalAccessException | IllegalArgumentException e) {
                KLog.e("Inject", field.getName() + ": " + e);
            }
        }
    }

    /**
     * Inflates the layout with no parent, injects the target's fields from it and returns it.
     */
    public static View idForObject(Object target, Context context, int layoutId) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        idForObject(target, view, target.getClass().getDeclaredFields());
        return view;
    }
}
