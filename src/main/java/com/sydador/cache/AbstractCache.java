/*
 * Base for caches that keep entries in a policy map, guarded by synchronizing on that map, with an
 * optional persistent store behind it. Writes go into the map first and are then saved to the
 * store. Reads that miss the map try to restore the entry from the store before looking again.
 * Subclasses keep the running total of entry sizes through incrementCacheSize, which put, restore
 * and internalRemove feed with size deltas, and checkCacheSize runs after each growth. shrink and
 * removeExpiredElements mark keys under the map lock, then hand each one to the subclass's
 * evictEntry or expireEntry. initialise must run after setCacheConfiguration, because it reads the
 * name, builds the disk store and registers an MBean when JMX is enabled.
 */
package com.sydador.cache;

import com.sydador.cache.annotation.StatisticMarker;
import com.sydador.cache.annotation.event.ExpireEvent;
import com.sydador.cache.annotation.event.GetEvent;
import com.sydador.cache.annotation.event.PutEvent;
import com.sydador.cache.annotation.event.RemoveAllEvent;
import com.sydador.cache.annotation.event.RemoveEvent;
import com.sydador.cache.config.CacheConfiguration;
import com.sydador.cache.data.CacheEntry;
import com.sydador.cache.exception.CacheException;
import com.sydador.cache.exception.CorruptElementException;
import com.sydador.cache.exception.ElementNotFoundException;
import com.sydador.cache.hash.HashHandler;
import com.sydador.cache.jmx.CacheMBean;
import com.sydador.cache.policy.LruPolicyMap;
import com.sydador.cache.policy.PolicyMap;
import com.sydador.cache.statistic.CacheStatistic;
import com.sydador.cache.util.Expiration;
import com.sydador.cache.util.persist.PersistentCacheMapLoader;
import com.sydador.common.logging.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * 缓存抽象类
 * 所有具体类型缓存都需要派生这个类
 *
 *保存了默认的缓存保存机制，所有的缓存都需要在这个基础上实现
 */
public abstract class AbstractCache<Key, Entry extends CacheEntry<Key>> implements
		Cache<Key, Entry> {

	/**
	 * 缓存的名字
	 */
	private String name;

	/**
	 * 数据结构保存机制
	 */
	protected PolicyMap<Key, Entry> map = new LruPolicyMap<Key, Entry>();

	/**
	 * 配置表
	 */
	private CacheConfiguration configuration;

	/**
	 * 缓存统计
	 */
	private CacheStatistic statistic;

	/**
	 * 缓存对应的hash机制配置
	 */
	private HashHandler hashHandler;

	/**
	 * 缓存的状态
	 */
	private CacheManagerSingleton.Status status = CacheManagerSingleton.Status.UNINITIALISED;

	/**
	 * 持久化组件
	 */
	private PersistentCacheMapLoader<Key, Entry> store;

	/**
	 * 缓存总管理器
	 */
	private CacheManager cacheManager;



	// ---- Scheduler -----
	/**
	 * 统计调度器
	 */
	private ScheduledExecutorService statisticScheduler;

	/**
	 * 过期数据管理调度器
	 */
	private ScheduledExecutorService expireScheduler;

	/**
	 * JMX 统计名称
	 */
	private static final String TYPE = "Cache";

	/**
	 * JMX 统计名称
	 */
	private static final String DOMAIN = "Sydador";

	// - Logging -
	/**
	 * 日志
	 */
	private static final Logger LOG = Logger.getLogger(AbstractCache.class);

	// - Other Methods -

	@Override
	@StatisticMarker(type = "putCount")
	@PutEvent
	public void put(Entry entry) throws CacheException {
		entry.setLastModified(System.currentTimeMillis());
		// The access time is copied from the modification time rather than read from the clock
		// again, so both hold the same instant.
		entry.setLastAccess(entry.getLastModified());
		synchronized (map) {
			// The entry goes into memory first; if persisting then fails, the error is only logged
			// and the entry stays cached in memory. Its size replaces that of an entry it replaces.
			Entry replaced = map.put(entry.getKey(), entry);
			// Example: replacing an entry of size 40 with one of size 100 adds 60, while a new key
			// of size 100 adds 100.
			incrementCacheSize(entry.getSize() - (replaced == null ? 0 : replaced.getSize()));
			// The store write stays in the same critical section as the map update, and save takes
			// the same lock again, which Java allows because monitors are reentrant.
			save(entry);
		}
		// Called outside the lock, after the size total has been updated; what happens when the
		// size is too large is up to the subclass.
		checkCacheSize();
	}

	@Override
	public void save(Entry entry) {
		// Persist failures are logged and swallowed, so callers such as put never see the
		// IOException; with no store set this does nothing.
		synchronized (map) {
			try {
				if (store != null ) {
					store.save(entry.getKey(), entry);
				}
			} catch (IOException e) {
				LOG.error("Persist error for key " + entry.getKey(), e);
			}
		}
	}


	@Override
	public int size() {
		// Counts entries in the map; the summed entry sizes are held separately behind
		// getCacheSize.
		return map.size();
	}

	@Override
	@StatisticMarker(type = { "hitCount", "averageGet"} )
	@GetEvent
	public Entry get(Key key) throws CacheException, ElementNotFoundException,
			CorruptElementException {
		Entry entry;

		// Try to load the entry from the persistent store first
		if (!contains(key)) {
			// The check and the restore run outside the map lock, so another thread may add or
			// remove the key in between; the locked lookup below reads whatever the map holds at
			// that point.
			restore(key);
		}

		synchronized (map) {
			entry = map.get(key);
		}

		// Update last access time
		if (entry != null) {
			entry.setLastAccess(System.currentTimeMillis());
		}

		return entry;
	}

	private void restore(Key key) throws CacheException {
		// Without a store, a miss is simply left as a miss.
		if (store == null) {
			return;
		}

		Entry entry = null;

		try {
            entry = store.rescue(key);
		} catch (IOException e) {
			// The IOException is turned into a CacheException, which propagates out of get.
			throw new CacheException("Unable to rescue entry with key " + key);
		}

		// A null result means the store holds nothing for the key, and the map is left unchanged.
		if (entry != null) {
			// A restored entry is treated as freshly written: both timestamps are reset to now,
			// and its full size is added to the running total.
			entry.setLastModified(System.currentTimeMillis());
			entry.setLastAccess(entry.getLastModified());
			synchronized (map) {
				map.put(entry.getKey(), entry);
				incrementCacheSize(entry.getSize());
			}
			checkCacheSize();
		}
	}

	@Override
	public void update(Key key, Key newKey) {
		// Moves an entry to a new key without changing the size total, since the same entry object
		// is put back. Its write lock is held while the key is rewritten; an unknown old key is
		// ignored.
		synchronized (map) {
			Entry entry = map.get(key);
			if (entry != null) {
				entry.lockWrite();
				LOG.debug("update " + key + " : " + newKey);
				entry = map.remove(key);
				entry.setKey(newKey);
				map.put(newKey, entry);
				entry.unlockWrite();
			}
		}
	}

	@Override
	public List<Key> getKeys() throws CacheException {
		synchronized (map) {
			// Returns a copy taken under the lock, so callers can iterate it while the map keeps
			// changing.
			return new ArrayList<Key>(map.keySet());
		}
	}

	@Override
	public List<Key> getKeysWithExpiryCheck() throws CacheException {
		synchronized (map) {
			// Expired entries are only skipped here and stay in the map; removing them is left to
			// removeExpiredElements.
			List<Key> keys = new ArrayList<Key>();
			for (Map.Entry<Key, Entry> entry : map.entrySet()) {
				if (!isExpired(entry.getValue())) {
					keys.add(entry.getKey());
				}
			}
			return keys;
		}
	}


	@Override
	@StatisticMarker(type = "removeCount")
	@RemoveEvent
	public boolean remove(Key key) {
		boolean removed = false;

		synchronized (map) {
			// internalRemove relies on the caller holding the map lock.
			removed = internalRemove(key);
		}

		return removed;
	}

	/**
	 * Expects the caller to hold the map lock, as remove and removeAll do. It returns true only
	 * when the key was in memory, but the store delete is tried either way, so a key held only on
	 * disk is deleted there too.
	 */
	protected boolean internalRemove(Key key) {

		Entry cacheEntry = map.remove(key);
		boolean removed = (cacheEntry != null);

		if (removed) {
			// Example: removing an entry of size 100 passes -100.
			incrementCacheSize(-cacheEntry.getSize());
		}

		// Any exception from the store, not only IOException, is logged and swallowed, so the
		// removal from memory stands even when the disk delete fails.
		try {
			if (store != null ) {
				store.delete(key);
			}
		} catch (Exception e) {
			LOG.error("Delete error for key " + key, e);
		}

		return removed;
	}


	/**
	 * Deletes from the store each key currently in memory, leaving the map and the size total
	 * unchanged; keys held only on disk are not reached.
	 */
	public void removeAllStoredMap() {

		synchronized (map) {

			final Set<Key> keys = map.keySet();

			for (Key key : keys) {
				try {
					store.delete(key);
				} catch (IOException e) {
					LOG.error("Delete error for key " + key, e);
				}
			}

		}

	}


	@Override
	@RemoveAllEvent
	@SuppressWarnings("unchecked")
	public void removeAll() throws CacheException {
		// Keys are copied first because internalRemove changes the map, and this avoids changing
		// it while its key set view is being iterated.
		Set<Key> markedForRemoval = new HashSet<Key>(10);

		synchronized (map) {
			Set<Key> keys = map.keySet();
			for (Key key : keys) {
				markedForRemoval.add(key);
			}

			for (Key key : markedForRemoval) {
				internalRemove(key);
			}

			// By this point each entry has already had its size subtracted and its store copy
			// deleted by internalRemove.
			map.clear();
		}
	}


	@Override
	public CacheManagerSingleton.Status getStatus() {
		return status;
	}

	@Override
	public String getName() {
		// The name comes from the configuration, not from the name field that setName writes; dump
		// and the MBean name use the field instead.
		return configuration.getName();
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public CacheManager getCacheManager() {
		return cacheManager;
	}

	@Override
	public void clearStatistics() {
		statistic.clearStatistics();
	}

	@Override
	@SuppressWarnings("unchecked")
	public void removeExpiredElements() {
		// Same two-pass pattern as removeAll: expired keys are collected first and then passed one
		// by one to the subclass's expireEntry, so the entry set is not changed while it is being
		// iterated.
		synchronized (map) {
			final Set<Map.Entry<Key, Entry>> entries = map.entrySet();
			final Set<Key> markedForRemoval = new HashSet<Key>(10);

			for (Map.Entry<Key, Entry> entry : entries) {
				if (isExpired(entry.getValue())) {
					markedForRemoval.add(entry.getKey());
				}
			}

			for (Key key : markedForRemoval) {
				try {
					expireEntry(key);
				} catch (CorruptElementException e) {
					LOG.error("Error during expiration for key " + key, e);
				}
			}

			// The logged count is the number of keys marked, including any whose expiry failed.
			if (LOG.isInfoEnabled()) {
				LOG.info("Expired " + markedForRemoval.size()
						+ " elements from cache " + getName());
			}
		}
	}

	//-- Eviction
	/**
	 * 剔除
	 */
	@Override
	public void shrink() {

		// getCacheSize is read here outside the lock, so the logged figure can differ from the one
		// used below.
		if (LOG.isDebugEnabled()) {
			LOG.debug("Shrinking " + getCacheSize() + " > "
					+ configuration.getMaxCacheSize());
		}

		synchronized (map) {

			final Set<Map.Entry<Key, Entry>> entries = map.entrySet();
			final Set<Key> markedForRemoval = new HashSet<Key>(10);
			// Two running totals: size is the total cache size, elementCount the entry count. Both
			// shrink per marked entry, so threshold sees the post-eviction state. Example: size
			// 1000 over 10 entries of 100 each, after marking two it checks 800 and 8.
			long size = getCacheSize();
			long elementCount = size();
			// Mark entries in policy order until the threshold is no longer exceeded
			for (Iterator<Map.Entry<Key, Entry>> iter = entries.iterator(); iter
					.hasNext()
					&& threshold(size, elementCount);) {
				// Marking stops once threshold accepts the running totals or the entries run out;
				// nothing is removed during this pass.
				Map.Entry<Key, Entry> entry = iter.next();

				markedForRemoval.add(entry.getKey());

				size -= entry.getValue().getSize();
				elementCount--;
			}

			// Eviction itself is up to the subclass; a CorruptElementException on one key is
			// logged and the remaining keys are still evicted.
			for (Key key : markedForRemoval) {
				try {
					evictEntry(key);
				} catch (CorruptElementException e) {
					LOG.error("Error during expiration for key " + key, e);
				}
			}

		}
	}

	/**
	 * Called once per expired key from removeExpiredElements, with the map lock held.
	 */
	@Override
	@StatisticMarker(type = "expiredCount")
	@ExpireEvent
	public abstract void expireEntry(Key key) throws CorruptElementException;

	/**
	 * Called once per marked key from shrink, with the map lock held.
	 */
	@StatisticMarker(type = "evictionCount")
	@ExpireEvent
	public abstract void evictEntry(Key key) throws CorruptElementException;

	@Override
	public boolean isKeyInCache(Key key) {
		// Only memory is checked; unlike get, nothing is restored from the store.
		return map.containsKey(key);
	}

	@Override
	public boolean isValueInCache(Entry value) {

		return map.containsValue(value);

	}

	@Override
	public CacheStatistic getStatistics() {
		return statistic;
	}

	@Override
	public void setCacheManager(CacheManager cacheManager) {
		this.cacheManager = cacheManager;
	}

	@Override
	public void initialise() {
		name = configuration.getName();
		// The disk store is created here, so before initialise runs, put, get and remove work on
		// memory alone.
		store = PersistentCacheMapLoader.init(
				PersistentCacheMapLoader.CacheType.DISK, this);

		// if JMX is enabled, we need to register a MBean
		if (configuration.isJmxManaged()) {
			// Registration failures are logged inside registerMbean, so initialise does not fail
			// because of them.
			registerMbean();
		}
	}

	@Override
	public CacheConfiguration getCacheConfiguration() {
		return configuration;
	}

	@Override
	public boolean isStatisticsEnabled() {
		return configuration.isStatistic();
	}

	@Override
	public abstract Long getCacheSize();

	@Override
	public abstract void setCacheSize(Long size);

	@Override
	public abstract void incrementCacheSize(Long delta);

	@Override
	public void setCacheConfiguration(CacheConfiguration configuration) {
		this.configuration = configuration;
	}

	@Override
	@StatisticMarker(type = {"hitCount", "removeCount"})
	public boolean removeEntry(Entry entry) {
		// Removes by the entry's key, so whatever entry is stored under that key goes, even if it
		// is a different object.
		return remove(entry.getKey());
	}

	@Override
	public boolean isExpired(Entry entry) {
		return Expiration.isExpired(configuration, entry);
	}

	@Override
	public abstract void checkCacheSize();

	@Override
	public PolicyMap<Key, Entry> getPolicyMap() {
		return map;
	}

	@Override
	public void setPolicyMap(PolicyMap<Key, Entry> map) {
		// Replacing the map also swaps the object that every method synchronizes on; entries of
		// the old map are not copied over.
		this.map = map;
	}

	@Override
	public void setStatistics(CacheStatistic statistic) {
		this.statistic = statistic;
	}

	@Override
	public boolean contains(final Key key) {
		return map.containsKey(key);
	}

	/**
	 * Returns true while the given totals still call for eviction; shrink calls it again with the
	 * reduced totals after each marked entry.
	 */
	@Override
	public abstract boolean threshold(long size, long elementCount);

	@Override
	public void shutdown() {

		LOG.info("shutdown() - closing cache " + getName() + " ...");
		// Only memory is cleared here; the store is not touched.
		map.clear();

		// Schedulers are shut down without waiting for their tasks, and either may be null if it
		// was never set.
		if (expireScheduler != null) {
			expireScheduler.shutdown();
		}

		if (statisticScheduler != null) {
			statisticScheduler.shutdown();
		}

		if (configuration.isJmxManaged()) {
			unRegisterMbean();
		}

	}

	@Override
	public void dump(File out) throws CacheException, IOException {
		// Keys are snapshotted first and each is then read through get, so a key that left memory
		// may be restored from the store during the dump.
		List<Key> list = getKeys();

		// Write to file
		FileWriter writer = new FileWriter(out);
		try {
			writer
					.write("Cachedump for "+name+" "+new Date()
							.toString() + "\n\n");

            for (Key key : list) {
                try {
					Entry entry = get(key);
					if (entry == null) {
						// removed since the keys were taken
						writer.write(key.toString() + " = <not found>\n");
						continue;
					}
					Object value = entry.getValue();
					// Hide binary data
					if (value != null) {
						// A null value is written as a placeholder instead.
						writer.write(key.toString() + " = " + value.toString()
								+ "\n");
					} else {
						writer.write(key.toString()
								+ " = <binary or null value>\n");
					}
				} catch (ElementNotFoundException e) {
					writer.write(key.toString() + " = <not found>\n");
				} catch (CorruptElementException e) {
					writer.write(key.toString() + " = <corrupted entry>\n");
				}
			}

		} finally {
			// Closing in finally releases the file handle even when a write throws.
			writer.close();
		}
	}

	@Override
	public void setExpireScheduler(ScheduledExecutorService expireScheduler) {
		this.expireScheduler = expireScheduler;
	}

	@Override
	public void setStatisticScheduler(ScheduledExecutorService statisticScheduler) {
		this.statisticScheduler = statisticScheduler;
	}

	@Override
	public void setHashHandler(HashHandler hashHandler) {
		this.hashHandler = hashHandler;
	}

	@Override
	public HashHandler getHashHandler() {
		return hashHandler;
	}

	// -- Helper Methods --

	/**
	 * Register a JMX managed bean
	 */
	private void registerMbean() {
		// Get platform mbean server
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();

		try {
			CacheMBean<Key,Entry> cacheMBean = new CacheMBean<Key,Entry>(this);
			// The MBean wraps this cache; a name clash or a bad name is logged, not thrown.
			mbs.registerMBean(cacheMBean, getObjectName());
		} catch (Exception e) {
			LOG.error("Error when registering MBean: " + e.getMessage());
		}
	}

	/**
	 * Unregister a JMX managed bean
	 */
	private void unRegisterMbean() {
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		try {
			// The name is rebuilt from the current name field and category, which must match those
			// used at registration for the bean to be found.
			mbs.unregisterMBean(getObjectName());
		} catch (Exception e) {
			LOG.error("Error when unregistering MBean: " + e.getMessage());
		}
	}

	/**
	 * Generate a object name for the JMX bean
	 *
	 * @return the object name of this cache's MBean
	 * @throws MalformedObjectNameException
	 */
	private ObjectName getObjectName() throws MalformedObjectNameException {
		// The default domain for this mbean
		StringBuilder serviceName = new StringBuilder();
		serviceName.append(DOMAIN).append(":type=").append(TYPE);

		// Try to get a optional category name
		String category = getCacheConfiguration().getJmxCategoryName();

		if (category != null && category.length() > 0) {
			// An empty or null category is left out. Example:
			// "Sydador:type=Cache,category=docs,name=c1" versus "Sydador:type=Cache,name=c1".
			serviceName.append(",category=" + category);
		}

		// The name field is appended unquoted, so it must be valid as an ObjectName value, or
		// MalformedObjectNameException is thrown.
		serviceName.append(",name=").append(name);

		// Create a new object name for the mbean
		return new ObjectName(serviceName.toString());
	}

}
