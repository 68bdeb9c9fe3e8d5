package com.sydador.cache.policy;

import com.sydador.cache.data.CacheEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * MRUMap for the MapCache
 * 
 */
public class MruPolicyMap<Key, Value extends CacheEntry<Key>> extends LruPolicyMap<Key, Value> {

    public MruPolicyMap(int max_entries) {
	super(max_entries);
    }

    public MruPolicyMap() {
	super();
    }

    /**
     * The entries in reverse access order: iteration starts at the most recently used entry, so
     * shrink() evicts it first. The set is a copy; removing from it leaves the map unchanged.
     */
    @Override
    public Set<Map.Entry<Key, Value>> entrySet() {
	List<Map.Entry<Key, Value>> entries = new ArrayList<Map.Entry<Key, Value>>(super.entrySet());
	Collections.reverse(entries);
	return new LinkedHashSet<Map.Entry<Key, Value>>(entries);
    }
}
