/*
 * Builds a String-keyed file cache from one cache configuration. It resolves the eviction policy
 * map and picks FileCacheImpl or the no-op EmptyFileCacheImpl by the start flag. It builds that
 * class with the manager of the given cache, then attaches a hash handler through
 * DefaultCacheFactory.
 */
package com.sydador.cache;

import com.sydador.cache.config.CacheBuilder;
import com.sydador.cache.config.CacheConfiguration;
import com.sydador.cache.config.xml.CacheType;
import com.sydador.cache.data.FileCacheEntry;
import com.sydador.cache.exception.BuilderException;
import com.sydador.cache.policy.PolicyMap;
import com.sydador.common.logging.Logger;

public class FileCacheFactory extends CacheFactory<String, FileCacheEntry<String>> {

    /** define a local logger for that factory. */
    private final static Logger LOG = Logger.getLogger(FileCacheFactory.class);

    @Override
    @SuppressWarnings("unchecked")
    public Cache<String, FileCacheEntry<String>> createCache(final Cache cache, final CacheType cacheConfig) {
        // initialize the PolicyMap for the cache implementation from
        // configuration
        PolicyMap<String, FileCacheEntry<String>> policyMap = getPolicyMap(cacheConfig.getEvictionPolicy());

        // Null is returned when the builder throws BuilderException, after the error has been
        // logged.
        FileCache<String> fileCache = null;
        try {

            Class cacheClass = FileCacheImpl.class;

            // a cache that is not started gets a no-op implementation
            if (cacheConfig != null && !cacheConfig.isStart()) {

                cacheClass = EmptyFileCacheImpl.class;
            }

            // The raw CacheBuilder of FileCache lets the built object be assigned to FileCache of
            // String through an unchecked conversion, which the method-level suppression covers.
            fileCache =  new CacheBuilder<FileCache>().type(cacheClass).cacheManager(cache.getCacheManager())
                    .configuration(new CacheConfiguration(cacheConfig)).map(policyMap).build();

            DefaultCacheFactory.buildAndSetHashHandler(fileCache, cacheConfig);
        }
        catch (BuilderException e) {
            LOG.error(new StringBuilder("Failed to build cache.").append(e).toString());
        }
        return fileCache;
    }
}
