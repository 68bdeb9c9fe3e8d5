/*
 * Wraps another Cache and forwards each call to it, so a decorator can subclass this adapter,
 * override only the calls it changes and still reach the wrapped cache through the protected
 * field. CacheManager builds one around a DefaultCacheImpl and hands it to a CacheFactory. All
 * cache state lives in the wrapped cache; the adapter holds only the reference. The exceptions are
 * getStatus, which answers on its own, and clone, which uses Object's.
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

public class CacheAdapter<Key, Entry extends CacheEntry<Key>> implements Cache<Key, Entry> {

	/**
	 * Fixed at construction; name, size, statistics, configuration and contents are all read from
	 * and written to this cache, so two adapters over the same cache see the same state.
	 */
	protected final Cache<Key, Entry> underlyingCache;

	/**
	 * The reference is stored without a check; if it is null, each forwarded call fails with a
	 * NullPointerException.
	 */
	public CacheAdapter(Cache<Key, Entry> underlyingCache) {
		this.underlyingCache = underlyingCache;
	}

	@Override
	public Entry get(Key objectKey) throws CacheException, ElementNotFoundException, CorruptElementException {
		return underlyingCache.get(objectKey);
	}

	@Override
	public void put(Entry element) throws CacheException {
		underlyingCache.put(element);
	}

	/**
	 * Kept separate from put on the way through, so the wrapped cache can still tell a first store
	 * from a re-save of a stream-written entry.
	 */
	@Override
	public void save(Entry element) {
		underlyingCache.save(element);
	}

	@Override
	public boolean remove(Key key) {
		return underlyingCache.remove(key);
	}

	@Override
	public void removeAll() throws CacheException {
		underlyingCache.removeAll();
	}

	@Override
	public void clearStatistics() {
		underlyingCache.clearStatistics();
	}

	@Override
	public void removeExpiredElements() {
		underlyingCache.removeExpiredElements();
	}

	@Override
	public CacheManager getCacheManager() {
		return underlyingCache.getCacheManager();
	}

	@Override
	public List<Key> getKeys() throws CacheException {
		return underlyingCache.getKeys();
	}

	@Override
	public List<Key> getKeysWithExpiryCheck() throws CacheException {
		return underlyingCache.getKeysWithExpiryCheck();
	}

	@Override
	public String getName() {
		return underlyingCache.getName();
	}

	@Override
	public CacheStatistic getStatistics() {
		return underlyingCache.getStatistics();
	}

	@Override
	public void initialise() {
		underlyingCache.initialise();
	}

	@Override
	public boolean isExpired(Entry element) {
		return underlyingCache.isExpired(element);
	}

	@Override
	public boolean isKeyInCache(Key key) {
		return underlyingCache.isKeyInCache(key);
	}

	@Override
	public boolean isStatisticsEnabled() {
		return underlyingCache.isStatisticsEnabled();
	}

	@Override
	public boolean isValueInCache(Entry value) {
		return underlyingCache.isValueInCache(value);
	}

	/**
	 * CacheManager sets itself here before handing the adapter to a CacheFactory, and the
	 * factories read it back through getCacheManager to pass it to the cache they build; both
	 * calls reach the wrapped cache.
	 */
	@Override
	public void setCacheManager(CacheManager cacheManager) {
		underlyingCache.setCacheManager(cacheManager);
	}

	@Override
	public void setName(String name) {
		underlyingCache.setName(name);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public boolean removeEntry(Entry entry) {
		return underlyingCache.removeEntry(entry);
	}

	/**
	 * Forwarded too, so log lines show the wrapped cache rather than the adapter.
	 */
	@Override
	public String toString() {
		return underlyingCache.toString();
	}

	@Override
	public CacheConfiguration getCacheConfiguration() {
		return underlyingCache.getCacheConfiguration();
	}

	/**
	 * The one lifecycle query that is not forwarded: it returns null whatever state the wrapped
	 * cache is in, so callers of this adapter must allow for a null status.
	 */
	@Override
	public CacheManagerSingleton.Status getStatus() {
		return null;
	}

	@Override
	public int size() {
		return underlyingCache.size();
	}

	@Override
	public void shrink() {
		underlyingCache.shrink();
	}

	/**
	 * Size accounting is the wrapped cache's own counter; incrementCacheSize and setCacheSize
	 * below change that same value.
	 */
	@Override
	public Long getCacheSize() {
		return underlyingCache.getCacheSize();
	}

	@Override
	public void setCacheSize(Long cacheSize) {
		underlyingCache.setCacheSize(cacheSize);
	}
	
	@Override
	public void incrementCacheSize(Long incValue) {
		underlyingCache.incrementCacheSize(incValue);
	}	

	@Override
	public void setCacheConfiguration(CacheConfiguration cacheConfig) {
		underlyingCache.setCacheConfiguration(cacheConfig);
	}

	@Override
	public PolicyMap<Key, Entry> getPolicyMap() {
		return underlyingCache.getPolicyMap();
	}

	@Override
	public void setPolicyMap(PolicyMap<Key, Entry> policy) {
		underlyingCache.setPolicyMap(policy);
	}

	@Override
	public void setStatistics(CacheStatistic statistic) {
		underlyingCache.setStatistics(statistic);
	}

	@Override
	public boolean contains(Key objectKey) {
		return underlyingCache.contains(objectKey);
	}

	@Override
	public void checkCacheSize() {
		underlyingCache.checkCacheSize();
	}

	@Override
	public void expireEntry(Key objectKey) throws CorruptElementException {
		underlyingCache.expireEntry(objectKey);
	}

	@Override
	public boolean threshold(long size, long elementCount) {
		return underlyingCache.threshold(size, elementCount);
	}

	@Override
	public void shutdown() {
		underlyingCache.shutdown();
	}

	@Override
	public void update(Key newKey, Key oldKey) {
		underlyingCache.update(newKey, oldKey);
	}

	@Override
	public void setExpireScheduler(ScheduledExecutorService scheduler) {
		underlyingCache.setExpireScheduler(scheduler);
	}

	@Override
	public void setStatisticScheduler(ScheduledExecutorService scheduler) {
		underlyingCache.setStatisticScheduler(scheduler);
	}

	@Override
	public void setHashHandler(HashHandler hashHandler) {
		underlyingCache.setHashHandler(hashHandler);
	}

	@Override
	public HashHandler getHashHandler() {
		return underlyingCache.getHashHandler();
	}

	/**
	 * Any IOException from writing the file comes straight from the wrapped cache.
	 */
	@Override
	public void dump(File file) throws CacheException, IOException {
		underlyingCache.dump(file);
	}
}
