package com.norribex.meter.tools;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts a list in place by one named value of its elements, such as "dateTime" or "dataValue1".
 * Values compare in their natural order (numbers by size, the "yyyy-MM-dd HH:mm:ss" time texts by
 * time); a missing value comes before every other. The sort is stable, so elements with equal
 * values keep their order.
 */
public class SortListUtil {

    /** An element that hands out the value sorted under a name. */
    public interface Sortable {
        /** The value named name (a Float, Integer, String, ...), or null when it has none. */
        Comparable<?> getSortValue(String name);
    }

    /** Sorts list by the value named name, smallest first. */
    public static <T extends Sortable> void sort(List<T> list, String name) {
        sort(list, name, "asc");
    }

    /** Sorts list by the value named name: largest first when order is "desc", else smallest first. */
    public static <T extends Sortable> void sort(List<T> list, final String name, String order) {
        final boolean desc = "desc".equalsIgnoreCase(order);
        Collections.sort(list, new Comparator<T>() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public int compare(T a, T b) {
                Comparable va = a.getSortValue(name);
                Comparable vb = b.getSortValue(name);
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
}
