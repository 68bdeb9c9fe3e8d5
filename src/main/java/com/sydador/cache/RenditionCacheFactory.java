/*
 * Builds the rendition cache for one configuration. It resolves the eviction policy map and
 * chooses RenditionCacheImpl or the no-op EmptyRenditionCacheImpl by the configuration's start
 * flag. CacheBuilder builds that class with the passed cache's manager, and DefaultCacheFactory
 * attaches a hash handler. Unlike the other factories the cache parameter is typed, yet only its
 * manager is used.
 */
package com.sydador.cache;

import com.sydador.cache.config.CacheBuilder;
import com.sydador.cache.config.CacheConfiguration;
import com.sydador.cache.config.xml.CacheType;
import com.sydador.cache.data.FileCacheEntry;
import com.sydador.cache.data.RenditionCacheKey;
import com.sydador.cache.exception.BuilderException;
import com.sydador.cache.policy.PolicyMap;
import com.sydador.common.logging.Logger;

public class RenditionCacheFactory extends CacheFactory<RenditionCacheKey, FileCacheEntry<RenditionCacheKey>> {

	/** define a local logger for that factory. */
	private final static Logger LOG = Logger.getLogger(RenditionCacheFactory.class);

	@Override
	@SuppressWarnings("unchecked")
	public Cache<RenditionCacheKey, FileCacheEntry<RenditionCacheKey>> createCache(
			final Cache<RenditionCacheKey, FileCacheEntry<RenditionCacheKey>> cache, final CacheType cacheConfig) {
	    // initialize the PolicyMap for the cache implementation from
        // configuration
        PolicyMap<RenditionCacheKey, FileCacheEntry<RenditionCacheKey>> policyMap = getPolicyMap(cacheConfig.getEvictionPolicy());

        // Left null when a BuilderException is caught, so the caller receives null rather than an
        // exception.
        RenditionCache renditionCache = null;
		try {

		    Class cacheClass = RenditionCacheImpl.class;

            // a cache that is not started gets a no-op implementation
            if (cacheConfig != null && !cacheConfig.isStart()) {

                cacheClass = EmptyRenditionCacheImpl.class;
            }

			//build the cache with the previous created CacheConfiguration
			renditionCache = new CacheBuilder<RenditionCache>().type(cacheClass)
																							    .cacheManager(cache.getCacheManager())
																							    .configuration(new CacheConfiguration(cacheConfig))
																							    .map(policyMap)
																							    .build();

			// Only reached when build returned normally; the handler is derived from the same
			// configuration used for the build.
			DefaultCacheFactory.buildAndSetHashHandler(renditionCache, cacheConfig);
		} catch (BuilderException e) {
			LOG.error(new StringBuilder("Failed to build cache.").append(e).toString());
		}
		return renditionCache;
	}
}
