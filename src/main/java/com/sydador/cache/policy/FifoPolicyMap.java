/*
 * Keeps cache entries in a LinkedHashMap ordered by insertion, so iteration runs from oldest put
 * to newest and reading an entry never moves it. The map never drops entries by itself; isFull
 * compares size against a settable maxSize for callers to act on.
 */
package com.sydador.cache.policy;

import com.sydador.cache.data.CacheEntry;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 
 * FIFOMap for the MapCache
 * 
 */
public class FifoPolicyMap<K, V extends CacheEntry<K>> extends LinkedHashMap<K, V> implements PolicyMap<K, V> {

    private Long totalSize = new Long(0L);

    private long threshold = DEFAULT_THRESHOLD;

    private static final int DEFAULT_THRESHOLD = 16384000;

    private static final int DEFAULT_MAX_SIZE = 131072000;

    private int maxSize;

    public FifoPolicyMap(int max_entries) {
	// Load factor 1 and accessOrder false: order stays by first insertion, and re-putting an
	// existing key keeps its place.
	super(max_entries, 1, false);
	this.maxSize = max_entries;
    }

    public FifoPolicyMap() {
	super(10, 1, false);
	this.maxSize = 2;
    }

    @Override
    public String getName() {
	return null;
    }

    @Override
    public boolean compare(CacheEntry entry1, CacheEntry entry2) {
	return false;
    }

    @Override
    public boolean isFull() {
	if (this.size() >= this.maxSize())
	    return true;
	else
	    return false;
    }

    @Override
    public int maxSize() {
	return maxSize;
    }

    @Override
    public int getMaxSize() {
	return maxSize;
    }

    @Override
    public void setMaxSize(int maxSize) {
	this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
	// Returning false turns off LinkedHashMap's removal after each put, so the map can grow past
	// maxSize.
	return false;
    }

}
