/*
 * Base for factories that turn a CacheType configuration into a Cache: subclasses implement
 * createCache, and CacheManager creates the factory itself by class name through loadClass. It
 * also supplies the eviction PolicyMap named in the configuration and attaches a HashHandler when
 * the configuration asks for hashing.
 */
package com.sydador.cache;

import com.sydador.cache.config.xml.CacheType;
import com.sydador.cache.config.xml.HashFactoryType;
import com.sydador.cache.data.CacheEntry;
import com.sydador.cache.hash.DefaultHashHandlerFactory;
import com.sydador.cache.hash.HashHandler;
import com.sydador.cache.policy.FifoPolicyMap;
import com.sydador.cache.policy.LruPolicyMap;
import com.sydador.cache.policy.MruPolicyMap;
import com.sydador.cache.policy.PolicyMap;
import com.sydador.common.logging.Logger;

public abstract class CacheFactory<Key, Entry extends CacheEntry<Key>> {

	private static final Logger LOG = Logger.getLogger(CacheFactory.class);

	public abstract Cache<Key, Entry> createCache(Cache<Key, Entry> cache, CacheType cacheConfig);

	/**
	 * Only the exact strings "MRU" and "FIFO" select those policies; any other value, including
	 * null or "mru", gets LRU.
	 */
	protected PolicyMap<Key, Entry> getPolicyMap(String policy) {
		if ("MRU".equals(policy)) {
			return new MruPolicyMap<Key, Entry>();
		} else if ("FIFO".equals(policy)) {
			return new FifoPolicyMap<Key, Entry>();
		}
		return new LruPolicyMap<Key, Entry>();
	}

	/**
	 * Uses the class's no-argument constructor. When the class can't be found or instantiated, the
	 * failure is logged and null is returned, so callers must check before casting and using the
	 * result.
	 */
	static Object loadClass(String className) {
		Class clazz = null;
		Object instance = null;
		try {
			clazz = Class.forName(className);
			instance = clazz.newInstance();
		} catch (ClassNotFoundException e) {
			LOG.error("Exception while trying to load class: " + className, e);
		} catch (InstantiationException e) {
			LOG.error("Exception while trying to instantiate class: " + className, e);
		} catch (IllegalAccessException e) {
			LOG.error("Exception while trying to instantiate class: " + className, e);
		}
		return instance;
	}

	/**
	 * Does nothing unless hashing is enabled. A configured factory class must be
	 * DefaultHashHandlerFactory or a subclass, or the cast fails; without one the default factory
	 * is used. If no factory loads or it creates no handler, the error is logged and the cache
	 * stays without a handler rather than failing.
	 */
	public static void buildAndSetHashHandler(Cache cache, CacheType configuration) {
		if (configuration.isHash()) {
			DefaultHashHandlerFactory hashHandlerFactory = null;
			HashFactoryType hashFactoryType = configuration.getHashFactoryType();
			if (hashFactoryType != null) {
				hashHandlerFactory = (DefaultHashHandlerFactory)loadClass(hashFactoryType.getClazz());
			} else {
				hashHandlerFactory = new DefaultHashHandlerFactory();
			}
			if (hashHandlerFactory == null) {
				String message = "The cache '%s' is configured to hash its content, but no HashHandlerFactory can be found.";
				LOG.error(String.format(message, cache.getName()));
				return;
			}

			HashHandler hashHandler = hashHandlerFactory.createHashHandler();
			if (hashHandler == null) {
				String message = "The cache '%s' is configured to hash its content, but no HashHandler can be created.";
				LOG.error(String.format(message, cache.getName()));
				return;
			}
			cache.setHashHandler(hashHandler);
			String message = "Set %s as hash handler of cache %s.";
			LOG.info(String.format(message, hashHandler.getClass(), cache.getName())); //$NON-NLS-1$
		}
	}
}
