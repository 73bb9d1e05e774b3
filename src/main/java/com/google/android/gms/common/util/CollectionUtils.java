/*
 * Builds small immutable maps and sets, choosing the backing collection by size. Zero and one
 * element use the JDK empty and singleton sets, and the two-, three- and four-argument setOf
 * overloads fill an ArraySet sized to their argument count. The varargs setOf dispatches to those
 * overloads by length. Every result is either wrapped unmodifiable or is an immutable JDK
 * collection, so callers cannot add to it.
 */
package com.google.android.gms.common.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class CollectionUtils {
    /**
     * Puts the six pairs in argument order into a six-slot ArrayMap; a repeated key keeps its
     * later value, so the result can hold fewer than six entries.
     */
    public static <K, V> Map<K, V> mapOf(K k, V v, K k2, V v2, K k3, V v3, K k4, V v4, K k5, V v5, K k6, V v6) {
        Map map = new android.support.v4.util.ArrayMap<>(6);
        map.put(k, v);
        map.put(k2, v2);
        map.put(k3, v3);
        map.put(k4, v4);
        map.put(k5, v5);
        map.put(k6, v6);
        return Collections.unmodifiableMap(map);
    }

    public static <T> Set<T> setOf() {
        return Collections.emptySet();
    }

    public static <T> Set<T> setOf(T t) {
        return Collections.singleton(t);
    }

    /**
     * Equal arguments collapse, so setOf(a, a) yields a one-element set.
     */
    public static <T> Set<T> setOf(T t, T t2) {
        Set set = new android.support.v4.util.ArraySet<>(2);
        set.add(t);
        set.add(t2);
        return Collections.unmodifiableSet(set);
    }

    public static <T> Set<T> setOf(T t, T t2, T t3) {
        Set set = new android.support.v4.util.ArraySet<>(3);
        set.add(t);
        set.add(t2);
        set.add(t3);
        return Collections.unmodifiableSet(set);
    }

    public static <T> Set<T> setOf(T t, T t2, T t3, T t4) {
        Set set = new android.support.v4.util.ArraySet<>(4);
        set.add(t);
        set.add(t2);
        set.add(t3);
        set.add(t4);
        return Collections.unmodifiableSet(set);
    }

    public static <T> Set<T> setOf(T... values) {
        Set set;
        // Lengths 0 through 4 reuse the fixed-arity overloads so each size gets the same backing
        // set as a direct call; for example, three values go through setOf(t, t2, t3).
        switch (values.length) {
            case 0:
                set = setOf();
                break;
            case 1:
                set = setOf(values[0]);
                break;
            case 2:
                set = setOf(values[0], values[1]);
                break;
            case 3:
                set = setOf(values[0], values[1], values[2]);
                break;
            case 4:
                set = setOf(values[0], values[1], values[2], values[3]);
                break;
            default:
                // Up to 32 elements use the compact set, larger ones a HashSet.
                set = Collections.unmodifiableSet(values.length <= 32 ? new android.support.v4.util.ArraySet<>(Arrays.asList(values))
                        : new HashSet<>(Arrays.asList(values)));
                break;
        }
        return set;
    }

    /**
     * Returns an immutable one-entry map without allocating an ArrayMap.
     */
    public static <K, V> Map<K, V> mapOf(K k, V v) {
        return Collections.singletonMap(k, v);
    }
}
