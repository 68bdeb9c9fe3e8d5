/*
 * Runnable that asks its cache to remove expired entries each time it runs, logging the run at
 * info level.
 */
package com.sydador.cache.util;

import com.sydador.cache.Cache;
import com.sydador.common.logging.Logger;

public class ExpireThread implements Runnable {

    private static final Logger LOG = Logger.getLogger(ExpireThread.class);

    Cache cache;

    public ExpireThread(Cache cache) {
	if (LOG.isInfoEnabled())
	    LOG.info(new StringBuilder().append("Starting expire task for cache ").append(cache.getName())
		    .append(" interval: ")
		    .append(cache.getCacheConfiguration().getExpireThreadIntervalSeconds()).toString());
	this.cache = cache;
    }

    @Override
    public void run() {
	if (LOG.isInfoEnabled())
	    LOG.info(new StringBuilder().append("Running expire task. Cache: ").append(cache.getName()).toString());

	// Exceptions are logged and not rethrown. Under a ScheduledExecutorService, an exception
	// escaping run would stop all later executions.
	try {
	    cache.removeExpiredElements();
	} catch (Exception e) {
	    LOG.error("unexpected error in eviction", e);
	}
    }
}
