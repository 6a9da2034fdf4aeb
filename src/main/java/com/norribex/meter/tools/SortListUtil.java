package com.norribex.meter.tools;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts a list in place by one named value of its elements, such as "dateTime" or "dataValue1",
 * read through the element's getter (getDateTime, getDataValue1). Values compare in their natural
 * order (numbers by size, the "yyyy-MM-dd HH:mm:ss" time texts by time); a missing value comes
 * before every other. The sort is stable, so elements with equal values keep their order.
 */
public class SortListUtil {

    /** Sorts list by the value named name, smallest first. */
    public static <T> void sort(List<T> list, String name) {
        sort(list, name, "asc");
    }

    /** Sorts list by the value named name: largest first when order is "desc", else smallest first. */
    public static <T> void sort(List<T> list, final String name, String order) {
        final boolean desc = "desc".equalsIgnoreCase(order);
        final String getter = "get" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        Collections.sort(list, new Comparator<T>() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public int compare(T a, T b) {
                Comparable va = value(a, getter);
                Comparable vb = value(b, getter);
                int result;
                if (va == null || vb == null) {
                    result = va == vb ? 0 : (va == null ? -1 : 1);
                } else {
                    result = va.compareTo(vb);
                }
                return desc ? -result : result;
            }
        });
    }

    private static Comparable<?> value(Object element, String getter) {
        try {
            Method method = element.getClass().getMethod(getter);
            return (Comparable<?>) method.invoke(element);
        } catch (Exception e) {
            throw new IllegalArgumentException(getter + " of " + element.getClass().getSimpleName(), e);
        }
    }
}
