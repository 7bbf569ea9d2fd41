/*
 * Part of the stand-in for the vendor SDK's com.miui.support.reflect package: turns JNI type
 * descriptors such as "(Ljava/lang/String;Z)I" into classes.
 */
package com.miui.support.reflect;

import java.util.ArrayList;

class Signature {

    /** Parameter types of a method descriptor, then its return type as the last element. */
    static Class<?>[] parse(ClassLoader loader, String signature) throws ClassNotFoundException {
        ArrayList<Class<?>> types = new ArrayList<Class<?>>();
        int[] pos = {0};
        while (pos[0] < signature.length()) {
            char c = signature.charAt(pos[0]);
            if (c == '(' || c == ')') {
                pos[0]++;
            } else {
                types.add(type(loader, signature, pos));
            }
        }
        return types.toArray(new Class<?>[types.size()]);
    }

    private static Class<?> type(ClassLoader loader, String s, int[] pos) throws ClassNotFoundException {
        char c = s.charAt(pos[0]++);
        switch (c) {
            case 'Z': return boolean.class;
            case 'B': return byte.class;
            case 'C': return char.class;
            case 'S': return short.class;
            case 'I': return int.class;
            case 'J': return long.class;
            case 'F': return float.class;
            case 'D': return double.class;
            case 'V': return void.class;
            case '[':
                return java.lang.reflect.Array.newInstance(type(loader, s, pos), 0).getClass();
            case 'L':
                int end = s.indexOf(';', pos[0]);
                String name = s.substring(pos[0], end).replace('/', '.');
                pos[0] = end + 1;
                return Class.forName(name, false, loader);
            default:
                throw new ClassNotFoundException("bad descriptor " + s);
        }
    }
}
