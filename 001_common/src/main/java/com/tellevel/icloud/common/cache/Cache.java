package com.tellevel.icloud.common.cache;

/**
 * Key-value cache keyed by String; set overwrites an existing value.
 */
public interface Cache<T> {

    /**
     * Delete the cached value by key
     *
     * @param key
     */
    void delete(String key);

    /**
     * set key, change with new value if existed
     *
     * @param key
     * @param value
     */
    void set(String key, T value);

    /**
     * Get cached value by key,
     * otherwise return null
     *
     * @param key
     * @return T
     */
    T get(String key);

    /**
     * check if exists
     *
     * @param key
     * @return boolean
     */
    boolean exists(String key);
}
