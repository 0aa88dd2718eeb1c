/*
 * Calls, by reflection, each method declared on the instance's class whose MethodTag value equals
 * messageWhat, passing returnData and tag. Invocation failures are only printed, so the loop goes
 * on to any other matching methods.
 */
package com.vallania.ordersystem.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AnnotatedMethodInvoker {
    public static void invokeAnnotated(Object instance, int messageWhat, String returnData,String tag) {
        // getDeclaredMethods includes private methods but not inherited ones, so tagged methods in
        // a superclass are never called.
        Method[] methods = instance.getClass().getDeclaredMethods();
        for (Method method : methods) {
            if (method.isAnnotationPresent(MethodTag.class)
                    && method.getAnnotation(MethodTag.class).value() == messageWhat) {
                method.setAccessible(true);
                int bound = method.getParameterTypes() == null ? 0 : method.getParameterTypes().length;
                Object[] args = new Object[bound];
                // One parameter receives returnData, and two receive returnData then tag. With no
                // parameters or more than two, every argument stays null.
                if (args.length == 1) {
                    args[0] = returnData;
                }
                if (args.length == 2){
                    args[0] = returnData;
                    args[1] = tag;
                }
                try {
                    method.invoke(instance, args);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
