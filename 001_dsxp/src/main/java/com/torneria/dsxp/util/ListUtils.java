/*
 * Small helpers around ArrayList and Collection; the checks treat a null collection as empty, so
 * callers can test a list without checking it for null first.
 */
package com.torneria.dsxp.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListUtils {

    public static <T> List<T> newArrayList() {
        return new ArrayList<>();
    }

    public static <T> List<T> newArrayList(Collection<? extends T> source) {
        // A null source is not tolerated here: the ArrayList copy constructor throws
        // NullPointerException.
        return new ArrayList<>(source);
    }

    /**
     * A null list counts as empty.
     */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    /**
     * A null list has size 0.
     */
    public static int size(Collection<?> list) {
        return list == null ? 0 : list.size();
    }
}
