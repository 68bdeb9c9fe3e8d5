/*
 * Combines Policy with Map so one object stores entries and reports fullness against a resizable
 * limit.
 */
package com.sydador.cache.policy;

import com.sydador.cache.data.CacheEntry;

import java.util.Map;

public interface PolicyMap<K, V extends CacheEntry<K>> extends Policy, Map<K, V> {

    int getMaxSize();

    void setMaxSize(int maxSize);

}
