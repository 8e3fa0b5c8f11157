// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which this
// machine's Maven registry does not serve. Converts between app objects and the tree's plain values:
// a node is null (absent), a String, Boolean, Long, Double, or a key-ordered map of child nodes
// (never empty, never changed once stored).
package com.google.firebase.database;

import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

final class Values {
    private Values() {
    }

    /** Firebase key order: keys that are 32-bit integers first (numerically), then the rest as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = intKey(a), y = intKey(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    };

    static Integer intKey(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) return null;
        long v = Long.parseLong(key);
        return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE ? (int) v : null;
    }

    static TreeMap<String, Object> newMap() {
        return new TreeMap<>(KEY_ORDER);
    }

    // ---- app object -> node ----

    static Object toNode(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean) return o;
        if (o instanceof Number n) return number(n);
        // Characters are stored as one-letter strings here, while the real Firebase mapper refuses
        // to serialize a Character.
        if (o instanceof Character c) return String.valueOf(c);
        if (o instanceof Enum<?> e) return e.name();
        if (o instanceof Map<?, ?> m) {
            TreeMap<String, Object> map = newMap();
            for (Map.Entry<?, ?> e : m.entrySet()) {
                if (!(e.getKey() instanceof String key))
                    throw new IllegalArgumentException("Map keys must be strings: " + e.getKey());
                put(map, key, toNode(e.getValue()));
            }
            return map.isEmpty() ? null : map;
        }
        // Any Collection and any array is written as an index-keyed map here, while the real
        // Firebase mapper accepts only Lists and throws for other collections and for arrays.
        if (o instanceof Collection<?> c) return toNode(c.toArray());
        if (o.getClass().isArray()) {
            TreeMap<String, Object> map = newMap();
            for (int i = 0; i < Array.getLength(o); i++) put(map, String.valueOf(i), toNode(Array.get(o, i)));
            return map.isEmpty() ? null : map;
        }
        return beanToNode(o);
    }

    private static void put(TreeMap<String, Object> map, String key, Object node) {
        if (node != null) map.put(key, node);
    }

    private static Object number(Number n) {
        if (n instanceof Double || n instanceof Float) {
            double d = n.doubleValue();
            boolean whole = !Double.isInfinite(d) && d == Math.rint(d) && Math.abs(d) < 9.2e18;
            return whole ? (Object) (long) d : (Object) d;
        }
        if (n instanceof java.math.BigDecimal) return number(n.doubleValue());
        return n.longValue();
    }

    private static Object beanToNode(Object bean) {
        Class<?> cls = bean.getClass();
        TreeMap<String, Object> map = newMap();
        int properties = 0;
        try {
            for (Field f : cls.getFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) continue;
                properties++;
                put(map, name(f.getAnnotation(PropertyName.class), f.getName()), toNode(f.get(bean)));
            }
            // Getters and public fields that carry Firebase's @Exclude are still written here,
            // while the real mapper leaves them out.
            for (Method m : cls.getMethods()) {
                String prop = getterProperty(m);
                if (prop == null) continue;
                properties++;
                put(map, name(m.getAnnotation(PropertyName.class), prop), toNode(m.invoke(bean)));
            }
        } catch (ReflectiveOperationException e) {
            // Serialization failures throw IllegalArgumentException here, where the real Firebase
            // mapper throws DatabaseException.
            throw new IllegalArgumentException("Could not serialize " + cls.getName(), e);
        }
        if (properties == 0) throw new IllegalArgumentException("No properties to serialize found on " + cls.getName());
        return map.isEmpty() ? null : map;
    }

    private static String getterProperty(Method m) {
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0
                || m.getDeclaringClass() == Object.class || m.getReturnType() == void.class) return null;
        String n = m.getName();
        if (n.startsWith("get") && n.length() > 3) return decapitalize(n.substring(3));
        if (n.startsWith("is") && n.length() > 2 && m.getReturnType() == boolean.class) return decapitalize(n.substring(2));
        return null;
    }

    private static String decapitalize(String s) {
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    private static String name(PropertyName annotation, String fallback) {
        return annotation != null ? annotation.value() : fallback;
    }

    // ---- node -> plain Java value (what getValue() returns) ----

    static Object toJava(Object node) {
        if (!(node instanceof SortedMap<?, ?> map)) return node;
        int length = arrayLength(map);
        if (length >= 0) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < length; i++) list.add(toJava(map.get(String.valueOf(i))));
            return list;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) out.put((String) e.getKey(), toJava(e.getValue()));
        return out;
    }

    /** A map whose keys are all indexes 0..n-1 with fewer than half missing reads as a list of n; else -1. */
    private static int arrayLength(SortedMap<?, ?> map) {
        int max = -1;
        for (Object k : map.keySet()) {
            Integer i = intKey((String) k);
            if (i == null || i < 0) return -1;
            max = Math.max(max, i);
        }
        return max < 2 * map.size() ? max + 1 : -1;
    }

    // ---- node -> requested type (what getValue(Class) returns) ----

    static Object convert(Object node, Type type) {
        if (node == null) return null;
        Class<?> raw = type instanceof ParameterizedType p ? (Class<?>) p.getRawType()
                : type instanceof Class<?> c ? c : Object.class;
        if (raw == Object.class) return toJava(node);
        if (raw == String.class) return expect(node, String.class, raw);
        if (raw == Boolean.class || raw == boolean.class) return expect(node, Boolean.class, raw);
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) return convertNumber(expect(node, Number.class, raw), raw);
        if (raw.isEnum()) return enumValue(raw, expect(node, String.class, raw));
        if (Map.class.isAssignableFrom(raw)) {
            // Only the value type argument is read, so a Map target with any declared key type is
            // filled with String keys, while the real mapper throws unless the key type is String.
            Type valueType = type instanceof ParameterizedType p ? p.getActualTypeArguments()[1] : Object.class;
            Map<String, Object> out = new LinkedHashMap<>();
            SortedMap<?, ?> map = expect(node, SortedMap.class, raw);
            for (Map.Entry<?, ?> e : map.entrySet())
                out.put((String) e.getKey(), convert(e.getValue(), valueType));
            return out;
        }
        if (List.class.isAssignableFrom(raw) || raw == Collection.class) {
            Type elementType = type instanceof ParameterizedType p ? p.getActualTypeArguments()[0] : Object.class;
            SortedMap<?, ?> map = expect(node, SortedMap.class, raw);
            int length = arrayLength(map);
            List<Object> out = new ArrayList<>();
            if (length >= 0) for (int i = 0; i < length; i++) out.add(convert(map.get(String.valueOf(i)), elementType));
            else for (Object child : map.values()) out.add(convert(child, elementType));
            return out;
        }
        return toBean(expect(node, SortedMap.class, raw), raw);
    }

    private static <T> T expect(Object node, Class<T> kind, Class<?> target) {
        if (kind.isInstance(node)) return kind.cast(node);
        // Read failures here surface as IllegalStateException, or as IllegalArgumentException from
        // Enum.valueOf for an unknown enum name, rather than the DatabaseException the real mapper
        // throws.
        throw new IllegalStateException("Failed to convert a value of type "
                + (node instanceof SortedMap ? "java.util.Map" : node.getClass().getName()) + " to " + target.getName());
    }

    private static Object convertNumber(Number n, Class<?> raw) {
        if (raw == Double.class || raw == double.class) return n.doubleValue();
        if (raw == Float.class || raw == float.class) return n.floatValue();
        // A fractional Double asked for as an integer type throws here, while the real mapper
        // truncates any Double within the target's range: 2.5 read as int gives 2 there and an
        // exception here.
        if (!(n instanceof Long)) throw new IllegalStateException("Failed to convert a value of type java.lang.Double to " + raw.getName());
        long v = n.longValue();
        if (raw == Long.class || raw == long.class || raw == Number.class) return v;
        if ((raw == Integer.class || raw == int.class) && v == (int) v) return (int) v;
        if ((raw == Short.class || raw == short.class) && v == (short) v) return (short) v;
        if ((raw == Byte.class || raw == byte.class) && v == (byte) v) return (byte) v;
        throw new IllegalStateException("Failed to convert value " + v + " to " + raw.getName());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> raw, String name) {
        return Enum.valueOf((Class) raw, name);
    }

    private static Object toBean(SortedMap<?, ?> node, Class<?> cls) {
        try {
            Constructor<?> ctor = cls.getDeclaredConstructor();
            ctor.setAccessible(true);
            Object bean = ctor.newInstance();
            for (Map.Entry<?, ?> e : node.entrySet()) {
                String key = (String) e.getKey();
                if (!setProperty(bean, key, e.getValue()) && !cls.isAnnotationPresent(IgnoreExtraProperties.class))
                    Log.w("ClassMapper", "No setter/field for " + key + " found on class " + cls.getName());
            }
            return bean;
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException("Class " + cls.getName() + " does not define a no-argument constructor", e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not deserialize " + cls.getName(), e);
        }
    }

    private static boolean setProperty(Object bean, String key, Object node) throws ReflectiveOperationException {
        for (Method m : bean.getClass().getMethods()) {
            String n = m.getName();
            if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1 || !n.startsWith("set") || n.length() < 4) continue;
            if (key.equals(name(m.getAnnotation(PropertyName.class), decapitalize(n.substring(3))))) {
                Object v = convert(node, m.getGenericParameterTypes()[0]);
                if (v != null || !m.getParameterTypes()[0].isPrimitive()) m.invoke(bean, v);
                return true;
            }
        }
        for (Field f : bean.getClass().getFields()) {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || Modifier.isTransient(mod)) continue;
            if (key.equals(name(f.getAnnotation(PropertyName.class), f.getName()))) {
                Object v = convert(node, f.getGenericType());
                if (v != null || !f.getType().isPrimitive()) f.set(bean, v);
                return true;
            }
        }
        return false;
    }
}
