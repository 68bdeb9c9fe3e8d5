/*
 * Builds the document cache the same way DefaultCacheFactory builds a default one: the policy
 * comes from the configured eviction name, CacheBuilder gets the manager from the passed cache,
 * and a hash handler is attached if hashing is configured.
 */
package com.sydador.cache;

import com.sydador.cache.config.CacheBuilder;
import com.sydador.cache.config.CacheConfiguration;
import com.sydador.cache.config.xml.CacheType;
import com.sydador.cache.data.FileCacheEntry;
import com.sydador.cache.data.HDocCacheKey;
import com.sydador.cache.exception.BuilderException;
import com.sydador.cache.policy.PolicyMap;
import com.sydador.common.logging.Logger;

public class DocumentCacheFactory extends CacheFactory<HDocCacheKey, FileCacheEntry<HDocCacheKey>> {

    private static final Logger LOG = Logger.getLogger(DocumentCacheFactory.class);

    @Override
    public Cache<HDocCacheKey, FileCacheEntry<HDocCacheKey>> createCache(Cache cache, CacheType cacheConfig) {
	PolicyMap<HDocCacheKey, FileCacheEntry<HDocCacheKey>> policyMap = getPolicyMap(cacheConfig.getEvictionPolicy());
	DocumentCache docCache = null;

	try {
	    @SuppressWarnings("rawtypes")
	    Class cacheClass = DocumentCacheImpl.class;
	    // start false selects EmptyDocumentCacheImpl, with the same manager, configuration and
	    // policy.
	    if (cacheConfig != null && !cacheConfig.isStart()) {
		cacheClass = EmptyDocumentCacheImpl.class;
	    }
	    docCache = new CacheBuilder<DocumentCache>().type(cacheClass)
		    .cacheManager(cache.getCacheManager()).configuration(new CacheConfiguration(cacheConfig))
		    .map(policyMap).build();
	    DefaultCacheFactory.buildAndSetHashHandler(docCache, cacheConfig);
	} catch (BuilderException e) {
	    LOG.error("Failed to build cache." + e);
	}

	return docCache;
    }

}
