/*
 * Decides whether a cache entry has expired using two separate tests on one clock reading. The
 * first compares idle time since last access with expireTimeSeconds, and the second compares age
 * since creation with maxAgeSeconds. A test is skipped when its setting is null, and the entry
 * counts as expired if either limit is exceeded.
 */
package com.sydador.cache.util;

import com.sydador.cache.config.CacheConfiguration;
import com.sydador.cache.data.CacheEntry;
import com.sydador.common.logging.Logger;

import java.util.concurrent.TimeUnit;

public class Expiration {

    private static final Logger LOG = Logger.getLogger(Expiration.class);

    public static boolean isExpired(final CacheConfiguration configuration, final CacheEntry entry) {

	// One timestamp serves both tests, so they judge the entry at the same instant.
	long now = System.currentTimeMillis();

	/*
	 * check cache expiration time
	 */

	if (isExpireSecondsExceeded(configuration, entry, now)) {
	    return true;
	}

	/*
	 * check entry expiration time
	 */
	if (isMaxAgeExceeded(configuration, entry, now)) {
	    return true;
	}

	return false;
    }

    private static boolean isMaxAgeExceeded(final CacheConfiguration configuration, final CacheEntry entry,
	    final long now) {
	long entryAge;
	if (configuration.getMaxAgeSeconds() != null) {
	    // Both times are cut to whole seconds before subtracting, so age counts second boundaries
	    // crossed. Created at 999 ms and checked at 1000 ms gives age 1.
	    long nowSeconds = TimeUnit.SECONDS.convert(now, TimeUnit.MILLISECONDS);
	    long entryCreatedOnSeconds = TimeUnit.SECONDS.convert(entry.getCreateTime(), TimeUnit.MILLISECONDS);
	    entryAge = nowSeconds - entryCreatedOnSeconds;

	    // Uses >=, so an entry expires as soon as its age equals the limit.
	    if (entryAge >= configuration.getMaxAgeSeconds()) {

		if ((LOG.isInfoEnabled())) {
		    LOG.info(new StringBuilder().append("maxAge eviction: entry age ").append(entryAge)
			    .append(" >= configured").append(" maxAgeSeconds of ")
			    .append(configuration.getMaxAgeSeconds()).toString());
		}
		return true;
	    }
	}
	return false;
    }

    private static boolean isExpireSecondsExceeded(final CacheConfiguration configuration, final CacheEntry entry,
	    final long now) {
	long elapseSeconds;
	if (configuration.getExpireTimeSeconds() != null) {
	    long elapsed = now - entry.getLastAccess();
	    // Here the millisecond difference is cut to seconds and compared with >. With a 10-second
	    // limit, 10999 ms idle gives 10 and is kept, while 11000 ms gives 11 and expires.
	    elapseSeconds = TimeUnit.SECONDS.convert(elapsed, TimeUnit.MILLISECONDS);
	    if (elapseSeconds > configuration.getExpireTimeSeconds()) {
		if ((LOG.isDebugEnabled()))
		    LOG.debug(new StringBuilder().append(" elapse : ").append(elapseSeconds).append(" > ")
			    .append(configuration.getExpireTimeSeconds()).append(" | ")
			    .append(entry.getLastAccess()).toString());
		return true;
	    }
	}
	return false;
    }
}
