/*
 * Counts one cache's activity, with each counter in an AtomicLong so concurrent updates do not
 * lose increments. There are two kinds of update method: the increment methods always count, while
 * cacheHit, cachePut and cacheRemove skip counting when statistics are disabled. toString reads
 * every counter plus the cache's name, element count and size into one line. The counters are read
 * one after another, so under concurrent updates that line is not a single consistent snapshot.
 */
package com.sydador.cache.statistic;

import com.sydador.cache.Cache;
import com.sydador.common.logging.Logger;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class CacheStatistic {

    private static final Logger LOG = Logger.getLogger(CacheStatistic.class.getName());

    public static final String HITCOUNT = "hitCount";
    public static final String PUT_COUNT = "putCount";
    public static final String REMOVE_COUNT = "removeCount";
    public static final String UPDATE_COUNT = "updateCount";
    public static final String EXPIRED_COUNT = "expiredCount";
    public static final String AVERAGE_GET = "averageGet";
    public static final String EVICTION_COUNT = "evictionCount";

    /**
     * Starts true, so counting is on from construction.
     */
    private final AtomicBoolean statisticsEnabled = new AtomicBoolean(true);

    private final AtomicLong cacheElementExpired = new AtomicLong(0);
    private final AtomicLong cacheElementPut = new AtomicLong(0);
    private final AtomicLong cacheElementUpdated = new AtomicLong(0);
    private final AtomicLong cacheElementEvicted = new AtomicLong(0);
    private final AtomicLong cacheElementRemoved = new AtomicLong(0);
    private final AtomicLong cacheElementMiss = new AtomicLong(0);
    private final AtomicLong cacheElementHitCount = new AtomicLong(0);
    private final AtomicLong totalGetTimeMillis = new AtomicLong(0);

    private Cache cache;

    public CacheStatistic(Cache cache) {
	this.cache = cache;
    }

    /**
     * Each counter is reset on its own, so a reader running at the same time can see some counters
     * zeroed and others not yet.
     */
    public void clearStatistics() {

	this.cacheElementRemoved.set(0);
	this.cacheElementExpired.set(0);
	this.cacheElementPut.set(0);
	this.cacheElementUpdated.set(0);
	this.cacheElementEvicted.set(0);
	this.cacheElementMiss.set(0);
	this.cacheElementHitCount.set(0);
	this.totalGetTimeMillis.set(0);
    }

    public boolean isStatisticsEnabled() {
	return statisticsEnabled.get();
    }

    /**
     * Enabling always resets the counters, so figures gathered after enabling never mix with older
     * ones; disabling keeps the current values.
     */
    public void setStatisticsEnabled(boolean enableStatistics) {
	statisticsEnabled.set(enableStatistics);
	if (enableStatistics) {
	    this.clearStatistics();
	}
    }

    public long getExpiredCount() {
	return cacheElementExpired.get();
    }

    public void incrementExpiredCount() {
	cacheElementExpired.incrementAndGet();
    }

    public long getPutCount() {
	return cacheElementPut.get();
    }

    public void incrementPutCount() {
	cacheElementPut.incrementAndGet();
    }

    public void incrementHitCount() {
	cacheElementHitCount.incrementAndGet();
    }

    public void incrementMissCount() {
	cacheElementMiss.incrementAndGet();
    }

    public long getRemovedCount() {
	return cacheElementRemoved.get();
    }

    public void incrementRemovedCount() {
	cacheElementRemoved.incrementAndGet();
    }

    public void incrementEvictionCount() {
	cacheElementEvicted.incrementAndGet();
    }

    public long getUpdateCount() {
	return cacheElementUpdated.get();
    }

    public void addGetTimeMillis(final long millis) {
	totalGetTimeMillis.addAndGet(millis);
    }

    public float getAverageGetTimeMillis() {
	// The average divides by hits only, not by all gets. With zero hits it returns 0 instead of
	// dividing by zero. Example: 300 ms over 4 hits gives 75.0.
	long hitCount = cacheElementHitCount.longValue();
	if (hitCount == 0) {
	    return 0;
	} else {
	    return ((float) totalGetTimeMillis.get()) / hitCount;
	}
    }

    public long getEvictionCount() {
	return cacheElementEvicted.longValue();
    }

    public long getHitCount() {
	return cacheElementHitCount.longValue();
    }

    public long getMissCount() {
	return cacheElementMiss.longValue();
    }

    /**
     * Unlike incrementHitCount, this checks the enabled flag first.
     */
    public void cacheHit() {
	if (!statisticsEnabled.get()) {
	    return;
	}
	cacheElementHitCount.incrementAndGet();
    }

    public void cachePut() {
	if (!statisticsEnabled.get()) {
	    return;
	}
	cacheElementPut.incrementAndGet();
    }

    public void cacheRemove() {
	if (!statisticsEnabled.get()) {
	    return;
	}
	cacheElementRemoved.incrementAndGet();
    }

    @Override
    public String toString() {
	StringBuilder stringBuilder = new StringBuilder();
	// cache is first used here, so a null cache passed to the constructor only fails when toString
	// runs.
	stringBuilder.append("CacheStatistic [name=").append(cache.getName()).append(", removed=")
		.append(cacheElementRemoved).append(", expired=").append(cacheElementExpired).append(", put=")
		.append(cacheElementPut).append(", updated=").append(cacheElementUpdated).append(", evicted=")
		.append(cacheElementEvicted).append(", hitCount=").append(cacheElementHitCount)
		.append(", totalGetTimeMillis=").append(totalGetTimeMillis).append(", misses=")
		.append(cacheElementMiss).append(", elementCount=").append(cache.size()).append(", cacheSize=")
		.append(cache.getCacheSize()).append(", averageGetTime=").append(this.getAverageGetTimeMillis())
		.append("ms]");
	return stringBuilder.toString();
    }

}
