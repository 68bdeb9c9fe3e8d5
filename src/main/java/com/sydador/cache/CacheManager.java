package com.sydador.cache;

import com.sydador.cache.config.CacheConfigLoader;
import com.sydador.cache.config.CacheConfigLoaderImpl;
import com.sydador.cache.config.CacheConfiguration;
import com.sydador.cache.config.xml.CacheDecoratorFactoryType;
import com.sydador.cache.config.xml.CacheType;
import com.sydador.cache.data.CacheEntry;
import com.sydador.cache.exception.CacheException;
import com.sydador.common.logging.Logger;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Holds all Sydador caches. Provides management methods for caches, such as creating and shutting down
 * caches.
 */
public final class CacheManager {

	/**
	 * Logger.
	 */
	private static final Logger	LOG								= Logger.getLogger(CacheManager.class);
	public static final String	DOCUMENT_CACHE_NAME				= "DocumentCache";
	public static final String	DOCUMENT_DIMENSION_CACHE_NAME	= "DocDimensionsRetriever";

	/**
	 * Keyed by cache name, so a later put under the same name replaces the earlier cache.
	 */
	private final ConcurrentMap<String, Cache>				caches			= new ConcurrentHashMap<String, Cache>();
	private final ConcurrentMap<String, CacheConfiguration>	cacheConfigs	= new ConcurrentHashMap<String, CacheConfiguration>();

	public ConcurrentMap<String, CacheConfiguration> getCacheConfigs() {
		return cacheConfigs;
	}

	/**
	 * Indicates the shutdown state of the CacheManager.
	 */
	private boolean							isShutDown;
	private static final String				DEFAULT_FILE_CACHE	= "defaultFileCache";
	private static final String				DEFAULT_CACHE		= "default";
	public static final String				DEFAULT_CACHE_CONFIG = "default";
	
	/**
	 * Creates a CacheManager whose caches are read by the default configuration loader.
	 * 
	 * @throws CacheException
	 *             if the initialization fails
	 */
	public CacheManager() throws CacheException {
		this(new CacheConfigLoaderImpl());
	}

	/**
	 * Creates a CacheManager whose caches are read by the given configuration loader.
	 * 
	 * @param cacheConfigLoader
	 *            the loader providing the cache configurations
	 * @throws CacheException
	 *             if the initialization fails
	 */
	public CacheManager(CacheConfigLoader cacheConfigLoader) throws CacheException {
		// Runtime failures during init are rethrown as a CacheException that carries them as its
		// cause.
		try {
			init(cacheConfigLoader);
		} catch (RuntimeException e) {
			throw new CacheException("Error during cache initialization. " + e.getMessage(), e);
		}
	}

	/**
	 * Initialize CacheManager from configuration.
	 * 
	 * @param cacheConfigLoader
	 */
	protected void init(CacheConfigLoader cacheConfigLoader) {
		cacheConfigLoader.initialize();
		List<CacheType> cacheConfigs = cacheConfigLoader.getCaches();
		if (cacheConfigs == null) {
			return;
		}

		// Only configurations naming a decorator factory that can be loaded produce a cache here;
		// all others are skipped. The cache and its configuration are registered under the
		// configured name, as a cache that is not started reports a fixed name of its own.
		for (CacheType cache : cacheConfigs) {
			CacheDecoratorFactoryType factoryType = cache.getCacheDecoratorFactory();
			if (factoryType != null) {
				CacheFactory factory = (CacheFactory)CacheFactory.loadClass(factoryType.getClazz());
				if (factory == null) {
					// loadClass has logged why
					continue;
				}
				final Cache newCache = new CacheAdapter<>(new DefaultCacheImpl<>());
				// Set before the factory runs, because the shown factories read the manager from
				// the passed cache. It is set again below because the factory returns a different
				// object.
				newCache.setCacheManager(this);
				Cache createdCache = factory.createCache(newCache, cache);
				createdCache.setCacheManager(this);
				LOG.debug("found cache with name " + createdCache.getName());
				this.caches.put(cache.getName(), createdCache);
				this.cacheConfigs.put(cache.getName(), new CacheConfiguration(cache));
			}
		}

		// Runs after all caches are registered, since it walks the caches map.
		createCacheStoreDirectories();

		isShutDown = false;
	}

	private void createCacheStoreDirectories() {
		for (Cache cache : this.caches.values()) {
			CacheConfiguration config = cache.getCacheConfiguration();
			// Caches with no configuration or with persistence off get no directory. mkdir creates
			// only the last path level, so the parent of the store path must already exist.
			if (config != null && config.isPersist()) {				
				String storePath = config.getStorePath();
				File root = new File(storePath);
				if (!root.exists()) {
					root.mkdir();
				}
				
				// Example: store path "store" and cache name "docs" give "store/docs".
				final String cachePath = config.getStorePath() + "/" + cache.getName();
				File dir = new File(cachePath);
				if (!dir.exists()) {
					dir.mkdir();
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	public <Key, Entry extends CacheEntry<Key>> Cache<Key, Entry> getCache(String name) throws CacheException {
		checkStatus();
		return this.caches.get(name);
	}

	/**
	 * Unlike init, this does no status check and records nothing in cacheConfigs. The cache is
	 * registered under the configuration's name.
	 */
	public <Key, Entry extends CacheEntry<Key>> Cache<Key, Entry> addCache(CacheConfiguration configuration) throws CacheException {
		Cache<Key, Entry> newCache;
		CacheDecoratorFactoryType factoryType = configuration.getCacheDecoratorFactory();
		if (factoryType != null) {
			CacheFactory<Key, Entry> factory = (CacheFactory)CacheFactory.loadClass(factoryType.getClazz());
			if (factory == null) {
				throw new CacheException("Unable to load the cache factory " + factoryType.getClazz());
			}
			newCache = new CacheAdapter<Key, Entry>(new DefaultCacheImpl<Key, Entry>());
			newCache.setCacheManager(this);
			newCache = factory.createCache(newCache, configuration.getDelegate());
		} else {
			DefaultCacheFactory<Key, Entry> factory = new DefaultCacheFactory<Key, Entry>();
			newCache = new DefaultCacheImpl<Key, Entry>();
			newCache = factory.createCache(newCache, configuration.getDelegate());
		}
		newCache.setCacheManager(this);
		this.caches.put(configuration.getName(), newCache);
		return newCache;
	}
	
	/**
	 * Gives null if absent, and ClassCastException if the cache under that name is not a
	 * FileCache.
	 */
	public FileCache getDefaultFileCache() {
		checkStatus();
		return (FileCache)this.caches.get(DEFAULT_FILE_CACHE);
	}
	
	public <Key, Entry extends CacheEntry<Key>> DefaultCache<Key, Entry> getDefaultCache() {
		checkStatus();
		return (DefaultCache<Key, Entry>)this.caches.get(DEFAULT_CACHE);
	}	

	protected void checkStatus() {
		if (isShutDown()) {
			throw new IllegalStateException("The CacheManager has been shut down. It can no longer be used.");
		}
	}

	/**
	 * Shuts down the CacheManager
	 */
	public void shutdown() {
		// The flag is set first, so lookups fail while caches are still shutting down. Both maps
		// are emptied afterwards, and nothing here reopens the manager.
		isShutDown = true;

		for (Map.Entry<String, Cache> cacheEntry : this.caches.entrySet()) {
			Cache cache = cacheEntry.getValue();
			cache.shutdown();
		}
		this.caches.clear();
		this.cacheConfigs.clear();
	}

	
	/**
	 * Indicates whether the CacheManager is shutdown.
	 * 
	 * @return true if the cache CacheManager is shutdown
	 */
	public boolean isShutDown() {
		return isShutDown;
	}
}
