/*
 * Holds the parsed cache list for a loader subclass. The subclass fills caches and then calls
 * assertCorrectConfiguration to repair entries that could never expire.
 */
package com.sydador.cache.config;

import com.sydador.cache.config.xml.CacheType;
import com.sydador.cache.config.xml.CachesType;
import com.sydador.common.logging.Logger;

import java.util.List;

public abstract class AbstractCacheConfigLoader implements CacheConfigLoader {

	protected CachesType caches;

	@Override
	public List<CacheType> getCaches() {
		// Returns null until a subclass assigns caches, for example before any load or when
		// loading left the field unset.
		if(caches!=null)
			return caches.getCache();
		else 
			return null;
	}

	protected abstract Logger getLogger();

	protected void assertCorrectConfiguration() {
		if (caches == null) {
			return;
		}
		for (CacheType cache : caches.getCache()) {
			// Only null is checked here. A non-eternal cache with neither expireTimeSeconds nor
			// maxAgeSeconds set is switched to eternal, and the change is logged as an error.
			if (!cache.isEternal()
					&& cache.getExpireTimeSeconds() == null
					&& cache.getMaxAgeSeconds() == null) {

				cache.setEternal(true);

				getLogger()
						.error("Cache '"
								+ cache.getName()
								+ "': cache is not eternal. As a result "
								+ "at least one of the settings 'maxAgeSeconds' or 'expireTimeSeconds' "
								+ "must be configured and greater be than zero. Setting 'eternal' to "
								+ "true.");
			}
		}
	}
}
