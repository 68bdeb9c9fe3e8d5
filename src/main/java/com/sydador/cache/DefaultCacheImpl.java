package com.sydador.cache;

import com.sydador.cache.annotation.StatisticMarker;
import com.sydador.cache.data.CacheEntry;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The object cache: entries are kept in the policy map and, with persist on, in the disk store.
 * The cache size is the sum of the sizes of the entries in memory.
 */
public class DefaultCacheImpl<Key, Entry extends CacheEntry<Key>> extends AbstractCache<Key, Entry> implements
		DefaultCache<Key, Entry> {

	private final AtomicLong cacheSize = new AtomicLong();

	@Override
	public Long getCacheSize() {
		return cacheSize.get();
	}

	@Override
	public void setCacheSize(Long size) {
		cacheSize.set(size);
	}

	@Override
	public void incrementCacheSize(Long delta) {
		cacheSize.addAndGet(delta);
	}

	/**
	 * The entries that the store loads count into the cache size.
	 */
	@Override
	public void initialise() {
		super.initialise();
		for (Entry entry : map.values()) {
			incrementCacheSize(entry.getSize());
		}
	}

	/**
	 * Shrinks when the entry count exceeds maxElementCount or the cache size exceeds maxCacheSize.
	 */
	@Override
	public void checkCacheSize() {
		Long maxCacheSize = getCacheConfiguration().getMaxCacheSize();
		if (size() > getCacheConfiguration().getMaxElementCount()
				|| (maxCacheSize != null && getCacheSize() > maxCacheSize)) {
			shrink();
		}
	}

	/**
	 * Tells whether a cache of this size and entry count is still above thresholdCacheSize or
	 * thresholdElementCount; where a threshold is not set (-1), the maximum stands in for it.
	 */
	@Override
	public boolean threshold(long size, long elementCount) {
		Long maxCacheSize = getCacheConfiguration().getMaxCacheSize();
		long thresholdCacheSize = getCacheConfiguration().getThresholdCacheSize();
		long thresholdElementCount = getCacheConfiguration().getThresholdElementCount();
		if (thresholdCacheSize == -1 && maxCacheSize != null) {
			thresholdCacheSize = maxCacheSize;
		}
		if (thresholdElementCount == -1) {
			thresholdElementCount = getCacheConfiguration().getMaxElementCount();
		}
		return elementCount > thresholdElementCount || (thresholdCacheSize != -1 && size > thresholdCacheSize);
	}

	@Override
	@StatisticMarker(type = "expiredCount")
	public void expireEntry(Key key) {
		synchronized (map) {
			internalRemove(key);
		}
	}

	@Override
	@StatisticMarker(type = "evictionCount")
	public void evictEntry(Key key) {
		synchronized (map) {
			internalRemove(key);
		}
	}
}
