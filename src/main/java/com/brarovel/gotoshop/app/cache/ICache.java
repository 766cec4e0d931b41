/*
 * Saves, loads back and clears one value of type T.
 */
package com.brarovel.gotoshop.app.cache;

public interface ICache<T> {

    void save(T data);

    T load();

    void clear();
}
