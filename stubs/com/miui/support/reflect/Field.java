/*
 * Stand-in for the vendor SDK's com.miui.support.reflect.Field: a field looked up by name and JNI
 * type descriptor in a class or its superclasses (hidden ones included).
 */
package com.miui.support.reflect;

public class Field {

    private final java.lang.reflect.Field mField;

    private Field(java.lang.reflect.Field field) {
        mField = field;
    }

    public static Field of(Class<?> clazz, String name, String type) {
        try {
            Class<?> fieldType = Signature.parse(clazz.getClassLoader(), type)[0];
            for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
                try {
                    java.lang.reflect.Field f = c.getDeclaredField(name);
                    if (f.getType() == fieldType) {
                        f.setAccessible(true);
                        return new Field(f);
                    }
                } catch (java.lang.NoSuchFieldException e) {
                    // look in the superclass
                }
            }
        } catch (ClassNotFoundException e) {
            throw new NoSuchFieldException(clazz.getName() + "." + name, e);
        }
        throw new NoSuchFieldException(clazz.getName() + "." + name, null);
    }

    public int getInt(Object target) {
        try {
            return mField.getInt(target);
        } catch (IllegalAccessException | java.lang.IllegalArgumentException e) {
            throw new IllegalArgumentException(mField.toString(), e);
        }
    }
}
