/*
 * Built like the FIFO map but with access order, so each get or put of an existing key moves it to
 * the end and iteration starts at the least recently used entry. Nothing is removed automatically;
 * isFull reports size >= maxSize.
 */
package com.sydador.cache.policy;

import com.sydador.cache.data.CacheEntry;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 
 * LRUMap for the MapCache
 * 
 */
public class LruPolicyMap<Key, Value extends CacheEntry<Key>> extends LinkedHashMap<Key, Value> implements
	PolicyMap<Key, Value> {

    int maxSize;

    public LruPolicyMap(int max_entries) {
	// accessOrder true makes get reorder entries, which counts as a structural change for any open
	// iterator.
	super(max_entries, 1, true);
	this.maxSize = max_entries;
    }

    public LruPolicyMap() {
	super(10, 1, true);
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
    protected boolean removeEldestEntry(@SuppressWarnings("rawtypes") Map.Entry entry) {
	return false;
    }

    @Override
    public int getMaxSize() {
	return maxSize;
    }

    @Override
    public void setMaxSize(int maxSize) {
	this.maxSize = maxSize;
    }
}
