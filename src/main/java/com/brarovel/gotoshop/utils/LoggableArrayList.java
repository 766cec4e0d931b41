/*
 * An ArrayList that writes a debug log line before each add, addAll and remove, and after clear,
 * and otherwise behaves as the plain list. Every constructor logs its arguments and then throws
 * IllegalStateException, so creating an instance always fails and the state built by super is
 * discarded with it.
 */
package com.brarovel.gotoshop.utils;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;

public class LoggableArrayList<T> extends ArrayList<T> {
    private static final String TAG = "LoggableArrayList_";

    public LoggableArrayList(int initialCapacity) {
        super(initialCapacity);
        Log.d(TAG, "LoggableArrayList() called with: initialCapacity = [" + initialCapacity + "]");
        // Thrown after the super call and the log line, so the capacity is logged but no object is
        // ever returned.
        throw new IllegalStateException("Please NOT use LoggableArrayList in release version!");
    }

    public LoggableArrayList() {
        Log.d(TAG, "LoggableArrayList() called");
        throw new IllegalStateException("Please NOT use LoggableArrayList in release version!");
    }

    public LoggableArrayList(@NonNull Collection<? extends T> c) {
        super(c);
        // Logging c calls its toString, which lists every element.
        Log.d(TAG, "LoggableArrayList() called with: c = [" + c + "]");
        throw new IllegalStateException("Please NOT use LoggableArrayList in release version!");
    }

    /**
     * Other mutators, such as set, removeAll or removeIf, are not overridden and change the list
     * without logging.
     */
    @Override
    public boolean add(T t) {
        Log.d(TAG, "add() called with: t = [" + t + "]");
        return super.add(t);
    }

    @Override
    public void add(int index, T element) {
        Log.d(TAG, "add() called with: index = [" + index + "], element = [" + element + "]");
        super.add(index, element);
    }

    @Override
    public boolean addAll(Collection<? extends T> c) {
        Log.d(TAG, "addAll() called with: c = [" + c + "]");
        return super.addAll(c);
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        Log.d(TAG, "addAll() called with: index = [" + index + "], c = [" + c + "]");
        return super.addAll(index, c);
    }

    @Override
    public void clear() {
        // Logged after clearing, unlike the other overrides, which log before delegating.
        super.clear();
        Log.d(TAG, "clear: ");
    }

    @Override
    public boolean remove(Object o) {
        Log.d(TAG, "remove() called with: o = [" + o + "]");
        return super.remove(o);
    }
}
