/*
 * Extends the cache contract with evictEntry and re-declares the size, expiry and lifecycle
 * methods, tagging expiry and eviction with statistic types.
 */
package com.sydador.cache;

import com.sydador.cache.annotation.StatisticMarker;
import com.sydador.cache.annotation.event.ExpireEvent;
import com.sydador.cache.data.CacheEntry;

public interface DefaultCache<Key, Entry extends CacheEntry<Key>> extends Cache<Key, Entry> {

	/**
	 * Re-declared without CorruptElementException, so implementations of this interface can't
	 * throw it here.
	 */
	@StatisticMarker(type = "expiredCount")
	@ExpireEvent
	void expireEntry(Key objectKey);
	
	boolean threshold(long size, long elementCount);
	Long getCacheSize();
	void setCacheSize(Long cacheSize);
	void incrementCacheSize(Long incValue);
	void checkCacheSize();

	@StatisticMarker(type = "evictionCount")
	void evictEntry(Key objectKey);

	void initialise();
	void shutdown();

}
