/*
 * Builds the in-memory document cache for one cache configuration. It resolves the eviction policy
 * map, then chooses the working implementation or the no-op one from the configuration's start
 * flag. CacheBuilder builds that class with the manager of the passed-in cache, and
 * DefaultCacheFactory then attaches the hash handler.
 */
package com.sydador.cache;

import com.sydador.cache.config.CacheBuilder;
import com.sydador.cache.config.CacheConfiguration;
import com.sydador.cache.config.xml.CacheType;
import com.sydador.cache.data.CacheEntry;
import com.sydador.cache.data.HDocCacheKey;
import com.sydador.cache.exception.BuilderException;
import com.sydador.cache.policy.PolicyMap;
import com.sydador.common.logging.Logger;

public class DocumentInMemoryCacheFactory extends CacheFactory<HDocCacheKey, CacheEntry<HDocCacheKey>> {

    /** define a local logger for that factory. */
    private final static Logger LOG = Logger.getLogger(DocumentInMemoryCacheFactory.class);

    @Override
    @SuppressWarnings("unchecked")
    public Cache<HDocCacheKey, CacheEntry<HDocCacheKey>> createCache(final Cache cache,
            final CacheType cacheConfig) {
        // initialize the PolicyMap for the cache implementation from
        // configuration
        PolicyMap<HDocCacheKey, CacheEntry<HDocCacheKey>> policyMap = getPolicyMap(cacheConfig.getEvictionPolicy());

        // Stays null when a BuilderException is caught, so the caller receives null rather than an
        // exception.
        DocumentInMemoryCache docCache = null;
        try {

            // A raw Class lets either implementation be assigned before building; the unchecked
            // use is covered by the method-level suppression.
            Class cacheClass = DocumentInMemoryCacheImpl.class;

            // a cache that is not started gets a no-op implementation
            if (cacheConfig != null && !cacheConfig.isStart()) {

                cacheClass = EmptyDocumentInMemoryCacheImpl.class;
            }

            // build the cache with the previous created CacheConfiguration
            docCache = new CacheBuilder<DocumentInMemoryCache>().type(cacheClass).cacheManager(
                    cache.getCacheManager()).configuration(new CacheConfiguration(cacheConfig)).map(policyMap)
                    .build();

            // Only reached when build returned normally; the hash handler comes from the same
            // configuration that built the cache.
            DefaultCacheFactory.buildAndSetHashHandler(docCache, cacheConfig);

        }
        catch (BuilderException e) {
            LOG.error(new StringBuilder("Failed to build cache.").append(e).toString());
        }

        return docCache;
    }

}
