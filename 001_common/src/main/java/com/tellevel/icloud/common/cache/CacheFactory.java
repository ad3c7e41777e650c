/*
 * Declares creation of namespaced typed caches, optionally with an aging time, and of seeded
 * sequence caches.
 */
package com.tellevel.icloud.common.cache;

public interface CacheFactory {

    <T> Cache<T>  create(String namespace, Class<T> type);

    <T> Cache<T>  create(String namespace, Class<T> type, long agingTime);

    SequenceCache createSequence(String namespace, long seedValue);
}
