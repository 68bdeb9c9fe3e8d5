/*
 * Eviction policy contract: a name, an entry comparison, and fullness against a maximum size.
 */
package com.sydador.cache.policy;

import com.sydador.cache.data.CacheEntry;

public interface Policy {

    String getName();

    boolean compare(CacheEntry entry1, CacheEntry entry2);

    boolean isFull();

    int maxSize();
}
