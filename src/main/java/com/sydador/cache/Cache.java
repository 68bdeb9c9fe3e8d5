/*
 * Declares the contract of a keyed cache whose entries extend CacheEntry of the same key type, so
 * each stored entry carries the key it is found by. Besides storing, looking up and removing
 * entries, it exposes a running cache size, expiry checks, the PolicyMap that orders eviction,
 * schedulers for expiry and statistics work, an optional HashHandler and a dump of the contents to
 * a file. Collaborators such as the manager, configuration, policy map and hash handler are
 * attached through setters.
 */
package com.sydador.cache;

import com.sydador.cache.config.CacheConfiguration;
import com.sydador.cache.data.CacheEntry;
import com.sydador.cache.exception.CacheException;
import com.sydador.cache.exception.CorruptElementException;
import com.sydador.cache.exception.ElementNotFoundException;
import com.sydador.cache.hash.HashHandler;
import com.sydador.cache.policy.PolicyMap;
import com.sydador.cache.statistic.CacheStatistic;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public interface Cache<Key, Entry extends CacheEntry<Key>> {
	void put(Entry entry) throws CacheException;

	/**
	 * Saves the entry to the store again, without counting a put: a stream-written entry has its
	 * size, hash and content only once its stream is closed.
	 */
	void save(Entry entry);

	boolean removeEntry(Entry entry);

	int size();

	/**
	 * Declares a missing entry and a corrupt entry as separate exceptions, so callers can tell the
	 * two apart from a general CacheException.
	 */
	Entry get(Key objectKey) throws CacheException, ElementNotFoundException, CorruptElementException;

	List<Key> getKeys() throws CacheException;

	List<Key> getKeysWithExpiryCheck() throws CacheException;

	boolean remove(Key objectKey);

	void removeAll() throws CacheException;

	Long getCacheSize();

	void setCacheSize(Long cacheSize);

	void incrementCacheSize(Long incValue);

	CacheManagerSingleton.Status getStatus();

	String getName();

	void setName(String name);

	boolean isExpired(Entry element);

	CacheManager getCacheManager();

	void clearStatistics();

	void removeExpiredElements();

	boolean isKeyInCache(Key key);

	boolean isValueInCache(Entry value);

	CacheStatistic getStatistics();

	void setStatistics(CacheStatistic statistic);

	void setCacheManager(CacheManager cacheManager);

	void initialise();

	CacheConfiguration getCacheConfiguration();

	boolean isStatisticsEnabled();

	void shrink();

	void checkCacheSize();

	void setCacheConfiguration(CacheConfiguration cacheConfig);

	PolicyMap<Key, Entry> getPolicyMap();

	void setPolicyMap(PolicyMap<Key, Entry> policy);

	boolean contains(Key objectKey);

	void expireEntry(Key objectKey) throws CorruptElementException;

	boolean threshold(long size, long elementCount);

	void shutdown();

	/**
	 * The new key comes first and the old key second, the reverse of reading order.
	 */
	void update(Key newKey, Key oldKey);

	void setExpireScheduler(ScheduledExecutorService scheduler);

	void setStatisticScheduler(ScheduledExecutorService scheduler);

	void setHashHandler(HashHandler hashHandler);

	HashHandler getHashHandler();

	/**
	 * May fail on the file itself with IOException as well as with a CacheException.
	 */
	void dump(File file) throws CacheException, IOException;
}
