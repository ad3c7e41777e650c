/*
 * Declares creation of a Sequence for a given namespace name.
 */
package com.tellevel.icloud.common.cache;

public interface SequenceFactory {

    Sequence create(String namespace);
}
