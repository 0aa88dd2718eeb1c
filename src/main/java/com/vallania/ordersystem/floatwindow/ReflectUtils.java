/*
 * Creates objects through reflection, choosing a constructor from the runtime classes of the
 * arguments. reflect wraps a class, newInstance finds and calls a constructor and wraps the
 * result, and get returns it, so the usual order is reflect(cls).newInstance(args).get(). An exact
 * getDeclaredConstructor lookup is tried first. When it fails, each declared constructor whose
 * parameters accept the arguments is collected and the most specific one is used. Non-public
 * constructors are made accessible first, and failures surface as the unchecked ReflectException.
 */
package com.vallania.ordersystem.floatwindow;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class ReflectUtils {

    /**
     * Until newInstance runs, object holds the wrapped Class itself (see the one-argument
     * constructor), so get() before newInstance returns the class, not an instance.
     */
    private final Object object;
    private final Class<?> type;

    private ReflectUtils(Class<?> type) {
        this(type, type);
    }

    private ReflectUtils(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static ReflectUtils reflect(Class<?> cls) throws ReflectException {
        return new ReflectUtils(cls);
    }


    public ReflectUtils newInstance() {
        return newInstance(new Object[0]);
    }

    public ReflectUtils newInstance(Object... objArr) {
        Class[] argsTypes = getArgsType(objArr);
        try {
            // The exact lookup uses the arguments' runtime classes, so it misses constructors
            // taking primitives or supertypes: for an argument 5, getArgsType gives Integer.class,
            // the lookup for a constructor (int) throws, and the fallback below finds it because
            // match compares boxed types.
            return newInstance(type().getDeclaredConstructor(argsTypes), objArr);
        } catch (NoSuchMethodException e) {
            // No exact match: fall back to the most specific compatible constructor
            List newArrayList = new ArrayList();
            for (Constructor constructor : type().getDeclaredConstructors()) {
                // Only constructors with the same parameter count as the arguments can match, so
                // every candidate in the list has the same length, which the comparator relies on.
                if (match(constructor.getParameterTypes(), argsTypes)) {
                    newArrayList.add(constructor);
                }
            }
            if (!newArrayList.isEmpty()) {
                // After sorting, index 0 is the most specific candidate; if nothing matched, the
                // original NoSuchMethodException is wrapped and rethrown.
                sortConstructors(newArrayList);
                return newInstance((Constructor) newArrayList.get(0), objArr);
            }
            throw new ReflectException(e);
        }
    }

    private ReflectUtils newInstance(Constructor<?> constructor, Object... objArr) {
        try {
            // The wrapper keeps the constructor's declaring class as its type; any failure of the
            // call, including an exception thrown inside the constructor, becomes a
            // ReflectException.
            return new ReflectUtils(constructor.getDeclaringClass(), accessible(constructor).newInstance(objArr));
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }


    private <T extends AccessibleObject> T accessible(T accessibleObject) {
        if (accessibleObject == null) {
            return null;
        }
        // A public member of a public class is returned untouched; anything else, such as a
        // private constructor or a public one in a non-public class, gets setAccessible(true).
        if ((accessibleObject instanceof Member)) {
            Member member = (Member) accessibleObject;
            if (Modifier.isPublic(member.getModifiers()) && Modifier.isPublic(member.getDeclaringClass().getModifiers())) {
                return accessibleObject;
            }
        }
        if (!accessibleObject.isAccessible()) {
            accessibleObject.setAccessible(true);
        }
        return accessibleObject;
    }

    private Class<?>[] getArgsType(Object... objArr) {
        if (objArr == null) {
            return new Class[0];
        }
        Class<?>[] clsArr = new Class[objArr.length];
        for (int i = 0; i < objArr.length; i++) {
            Object obj = objArr[i];
            // A null argument is recorded as the NULL marker class, which match accepts for any
            // parameter type, primitives included; a null sent to a primitive parameter then fails
            // in the call and comes back as ReflectException.
            clsArr[i] = obj == null ? NULL.class : obj.getClass();
        }
        return clsArr;
    }

    private boolean match(Class<?>[] clsArr, Class<?>[] clsArr2) {
        if (clsArr.length != clsArr2.length) {
            return false;
        }
        for (int i = 0; i < clsArr2.length; i++) {
            // Both sides are boxed first, so an int parameter accepts an Integer argument and a
            // Number parameter accepts an Integer, but a long parameter rejects an Integer because
            // Long is not assignable from Integer.
            if (clsArr2[i] != NULL.class && !wrapper(clsArr[i]).isAssignableFrom(wrapper(clsArr2[i]))) {
                return false;
            }
        }
        return true;
    }


    private void sortConstructors(List<Constructor<?>> list) {
        Collections.sort(list, new Comparator<Constructor<?>>() {
            @Override
            public int compare(Constructor<?> constructor, Constructor<?> constructor2) {
                Class[] parameterTypes = constructor.getParameterTypes();
                Class[] parameterTypes2 = constructor2.getParameterTypes();
                int length = parameterTypes.length;
                // Decides at the first differing parameter: if the first constructor's type is
                // assignable from the second's, it is the more general one and sorts later (1),
                // otherwise earlier (-1). For (Object) versus (String), Object is assignable from
                // String, so (String) comes first.
                for (int i = 0; i < length; i++) {
                    if (!parameterTypes[i].equals(parameterTypes2[i])) {
                        return wrapper(parameterTypes[i]).isAssignableFrom(wrapper(parameterTypes2[i])) ? 1 : -1;
                    }
                }
                return 0;
            }
        });
    }

    private Class<?> type() {
        return this.type;
    }

    /**
     * Boxes a primitive class so isAssignableFrom can compare it with argument classes, which are
     * never primitive; non-primitive classes and null pass through unchanged.
     */
    private Class<?> wrapper(Class<?> cls) {
        if (cls == null) {
            return null;
        }
        if (cls.isPrimitive()) {
            if (Boolean.TYPE == cls) {
                cls = Boolean.class;
            } else if (Integer.TYPE == cls) {
                cls = Integer.class;
            } else if (Long.TYPE == cls) {
                cls = Long.class;
            } else if (Short.TYPE == cls) {
                cls = Short.class;
            } else if (Byte.TYPE == cls) {
                cls = Byte.class;
            } else if (Double.TYPE == cls) {
                cls = Double.class;
            } else if (Float.TYPE == cls) {
                cls = Float.class;
            } else if (Character.TYPE == cls) {
                cls = Character.class;
            } else if (Void.TYPE == cls) {
                cls = Void.class;
            }
        }
        return cls;
    }

    /**
     * Unchecked cast to whatever type the caller assigns the result to; a wrong target type fails
     * with ClassCastException at the caller's assignment.
     */
    public <T> T get() {
        return (T) this.object;
    }


    public static class ReflectException extends RuntimeException {
        private static final long serialVersionUID = 858774075258496016L;

        public ReflectException(String str) {
            super(str);
        }

        public ReflectException(String str, Throwable th) {
            super(str, th);
        }

        public ReflectException(Throwable th) {
            super(th);
        }
    }

    /**
     * Marker recorded as the class of a null argument; its private constructor keeps it from being
     * created.
     */
    private static class NULL {

        private NULL() {
        }
    }
}
