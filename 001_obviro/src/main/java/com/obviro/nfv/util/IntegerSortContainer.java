package com.obviro.nfv.util;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

/**
 * Class to store data values sorted by integer value. The container can be used to collect values from different nodes in
 * a data graph where the sorting id is not in order and then re-ordered according to the id.
 *
 * @param <T>
 */
public class IntegerSortContainer<T> implements Comparable<IntegerSortContainer<T>> {
    /**
     * Kept boxed so compareTo can use Integer.compareTo.
     */
    private Integer value;
    private T item;

    public IntegerSortContainer(int value, T item) {
        this.value = value;
        this.item = item;
    }

    /**
     * Return list of items in ascending value order.
     *
     * @param list
     * @return list in sorted order
     */
    public static <T> List<T> itemList(List<IntegerSortContainer<T>> list) {
        return itemList(list, true);
    }

    /**
     * Return list of items in descending value order.
     *
     * @param list
     * @return list in sorted order
     */
    public static <T> List<T> itemListDescending(List<IntegerSortContainer<T>> list) {
        return itemList(list, false);
    }

    /**
     * Sorts the caller's list in place, so the argument's order changes. A null list gives an
     * empty result.
     */
    private static <T> List<T> itemList(List<IntegerSortContainer<T>> list, boolean ascending) {
        List<T> itemList = Lists.newArrayList();
        if (list != null) {
            // sort then add to the list of items
            Collections.sort(list);
            if (ascending) {
                for (IntegerSortContainer<T> container : list) {
                    itemList.add(container.item);
                }
            } else {
                // The iterator starts past the last element, so previous() walks from the end.
                ListIterator<IntegerSortContainer<T>> iter = list.listIterator(list.size());
                // Iterate in reverse.
                while (iter.hasPrevious()) {
                    itemList.add(iter.previous().item);
                }
            }
        }
        return itemList;
    }

    /**
     * Sort by value.
     *
     * @param o
     */
    @Override
    public int compareTo(IntegerSortContainer<T> o) {
        // Integer.compareTo avoids the overflow that subtracting the two values could cause.
        return value.compareTo(o.value);
    }
}
