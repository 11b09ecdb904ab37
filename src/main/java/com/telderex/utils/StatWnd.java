package com.telderex.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fixed-size window of the latest samples: once it is full, each add drops the oldest one.
 * The limit must be at least 1. Not synchronized.
 */
public class StatWnd<E> implements Iterable<E> {
    private final List<E> items = new ArrayList<>();
    private final int limitSize;

    public StatWnd(int limit) {
        limitSize = limit;
    }

    public void add(E value) {
        if (items.size() == limitSize) {
            items.remove(0);
        }
        items.add(value);
    }

    public E getItem(int index) {
        return items.get(index);
    }

    public int getRealSize() {
        return items.size();
    }

    /** A copy of the items, oldest first. */
    public List<E> getItems() {
        return new ArrayList<>(items);
    }

    @Override
    public Iterator<E> iterator() {
        return items.iterator();
    }
}
