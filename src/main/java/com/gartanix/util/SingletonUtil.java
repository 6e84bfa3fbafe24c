package com.gartanix.util;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * One shared instance per class, made through its (possibly private) constructor on first use.
 */
public class SingletonUtil {
    private static final Map<Class<?>, Object> INSTANCES = new HashMap<>();

    public static <T> T getInstance(Class<T> cls) {
        return getInstance(cls, new Class<?>[0], new Object[0]);
    }

    /**
     * The arguments are used only when the instance is first made.
     */
    public static synchronized <T> T getInstance(Class<T> cls, Class<?>[] paramTypes, Object[] args) {
        Object instance = INSTANCES.get(cls);
        if (instance == null) {
            try {
                Constructor<T> constructor = cls.getDeclaredConstructor(paramTypes);
                constructor.setAccessible(true);
                instance = constructor.newInstance(args);
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + cls.getName(), e);
            }
            INSTANCES.put(cls, instance);
        }
        return cls.cast(instance);
    }

    public static <T> T getInstance(Class<T> cls, Class<?> paramType, Object arg) {
        return getInstance(cls, new Class<?>[]{paramType}, new Object[]{arg});
    }

    public static synchronized void removeInstance(Class<?> cls) {
        INSTANCES.remove(cls);
    }
}
