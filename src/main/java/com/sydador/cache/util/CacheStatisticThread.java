/*
 * Runnable that logs the cache's statistics summary at info level each time it runs; with info
 * logging off, a run does nothing.
 */
package com.sydador.cache.util;

import com.sydador.cache.Cache;
import com.sydador.common.logging.Logger;

public class CacheStatisticThread implements Runnable {

    private static final Logger LOG = Logger.getLogger(CacheStatisticThread.class);

    private Cache cache;

    public CacheStatisticThread(Cache cache) {
	// cache.getName() is called before the field is set, so a null argument fails here.
	if (LOG.isInfoEnabled()) {
	    LOG.info(new StringBuilder().append("Starting cache statistic task for cache ").append(cache.getName())
		    .toString());
	}
	this.cache = cache;
    }

    @Override
    public void run() {
	if (LOG.isInfoEnabled()) {
	    LOG.info(cache.getStatistics().toString());
	}
    }
}
