/*
 * Extends a Long-valued cache with per-key sequence advancing and resetting.
 */
package com.tellevel.icloud.common.cache;

public interface SequenceCache extends Cache<Long> {

    Long sequence(String key);

    void reset(String key);
}
