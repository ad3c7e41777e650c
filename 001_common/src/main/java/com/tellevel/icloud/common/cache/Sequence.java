/*
 * Declares a sequence that yields values, advances by a step, and resets.
 */
package com.tellevel.icloud.common.cache;

public interface Sequence {

    Long sequence();

    Long sequenceBy(Long step);

    void reset();
}
