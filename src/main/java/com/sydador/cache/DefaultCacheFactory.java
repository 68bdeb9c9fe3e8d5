/*
 * Builds a DefaultCache through CacheBuilder with the configured eviction policy, then attaches a
 * hash handler if the configuration enables hashing.
 */
package com.sydador.cache;

import com.sydador.cache.config.CacheBuilder;
import com.sydador.cache.config.CacheConfiguration;
import com.sydador.cache.config.xml.CacheType;
import com.sydador.cache.data.CacheEntry;
import com.sydador.cache.exception.BuilderException;
import com.sydador.cache.policy.PolicyMap;
import com.sydador.common.logging.Logger;

public class DefaultCacheFactory<Key, Entry extends CacheEntry<Key>> extends CacheFactory<Key, Entry> {

    private static final Logger LOG = Logger.getLogger(DefaultCacheFactory.class);
    CacheType type;

    @Override
    public Cache<Key, Entry> createCache(final Cache<Key, Entry> cache, CacheType cacheConfig) {
	DefaultCache<Key, Entry> defaultCache = null;

	PolicyMap<Key, Entry> policyMap = getPolicyMap(cacheConfig.getEvictionPolicy());

	try {
	    @SuppressWarnings("rawtypes")
	    Class cacheClass = DefaultCacheImpl.class;
	    // A configuration with start false gets EmptyDefaultCacheImpl instead, built with the same
	    // manager, configuration and policy.
	    if (cacheConfig != null && !cacheConfig.isStart()) {
		cacheClass = EmptyDefaultCacheImpl.class;
	    }
	    // Only the manager is taken from the passed cache; the cache returned is the newly built
	    // one, not the one passed in.
	    defaultCache = new CacheBuilder<DefaultCache<Key, Entry>>().type(cacheClass).cacheManager(cache.getCacheManager())
		    .configuration(new CacheConfiguration(cacheConfig)).map(policyMap).build();
	    buildAndSetHashHandler(defaultCache, cacheConfig);
	} catch (BuilderException e) {
	    LOG.error("Failed to build cache." + e);
	}

	return defaultCache;
    }
}
