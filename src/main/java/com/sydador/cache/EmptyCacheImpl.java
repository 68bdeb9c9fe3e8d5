/*
 * A do-nothing Cache used for caches configured not to start. Every write, setter and lifecycle
 * call is ignored, and lookups report absence with false, zero or null. Only getName and dump
 * produce output. Subclasses narrow it to specific cache interfaces and override only what they
 * must, mostly getName. Callers must cope with null from get, getKeys, getStatus, getStatistics,
 * getCacheManager and the other getters.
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
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public class EmptyCacheImpl<Key, Entry extends CacheEntry<Key>> implements Cache<Key, Entry> {

    /**
     * Discards the entry, so a later get still returns null and size stays 0.
     */
    @Override
    public void put(Entry entry) throws CacheException {
    }

    @Override
    public void save(Entry entry) {
    }

    @Override
    public boolean removeEntry(Entry removeEntry) {
        return false;
    }

    @Override
    public int size() {
        return 0;
    }

    /**
     * Returns null instead of throwing ElementNotFoundException, so a miss is indistinguishable
     * from an absent value.
     */
    @Override
    public Entry get(Key key) throws CacheException, ElementNotFoundException, CorruptElementException {
        return null;
    }

    /**
     * Returns null, not an empty list, so callers that iterate the keys must check for null first.
     */
    @Override
    public List<Key> getKeys() throws CacheException {
        return null;
    }

    @Override
    public List<Key> getKeysWithExpiryCheck() throws CacheException {
        return null;
    }

    @Override
    public boolean remove(Key key) {
        return false;
    }

    @Override
    public void removeAll() throws CacheException {
    }

    /**
     * Always 0, because incrementCacheSize and setCacheSize store nothing.
     */
    @Override
    public Long getCacheSize() {
        return 0l;
    }

    @Override
    public void setCacheSize(Long cacheSize) {
    }

    @Override
    public void incrementCacheSize(Long value) {

    }

    /**
     * Returns null rather than any Status value, so status checks must handle null.
     */
    @Override
    public CacheManagerSingleton.Status getStatus() {
        return null;
    }

    /**
     * A fixed name; each empty subclass overrides it with its own.
     */
    @Override
    public String getName() {
        return "EmptyCache";
    }

    @Override
    public void setName(String s) {

    }

    @Override
    public boolean isExpired(Entry entry) {
        return false;
    }

    /**
     * Null even after setCacheManager, because the manager passed there is not kept.
     */
    @Override
    public CacheManager getCacheManager() {
        return null;
    }

    @Override
    public void clearStatistics() {

    }

    @Override
    public void removeExpiredElements() {

    }

    @Override
    public boolean isKeyInCache(Key key) {
        return false;
    }

    @Override
    public boolean isValueInCache(Entry value) {
        return false;
    }

    @Override
    public CacheStatistic getStatistics() {
        return null;
    }

    @Override
    public void setStatistics(CacheStatistic cacheStatistic) {

    }

    @Override
    public void setCacheManager(CacheManager cacheManager) {
    }

    @Override
    public void initialise() {
    }

    @Override
    public CacheConfiguration getCacheConfiguration() {
        return null;
    }

    @Override
    public boolean isStatisticsEnabled() {
        return false;
    }

    @Override
    public void shrink() {

    }

    @Override
    public void checkCacheSize() {

    }

    @Override
    public void setCacheConfiguration(CacheConfiguration cacheConfiguration) {

    }

    @Override
    public PolicyMap<Key, Entry> getPolicyMap() {
        return null;
    }

    @Override
    public void setPolicyMap(PolicyMap<Key, Entry> policyMap) {

    }

    @Override
    public boolean contains(Key key) {
        return false;
    }

    @Override
    public void expireEntry(Key key) {

    }

    /**
     * Reports the threshold as never reached for any size and element count.
     */
    @Override
    public boolean threshold(long size, long elementCount) {
        return false;
    }

    @Override
    public void shutdown() {

    }

    @Override
    public void update(Key oldKey, Key newKey) {

    }

    @Override
    public void setExpireScheduler(ScheduledExecutorService scheduler) {

    }

    @Override
    public void setStatisticScheduler(ScheduledExecutorService scheduler) {

    }

    @Override
    public void setHashHandler(HashHandler hashHandler) {

    }

    @Override
    public HashHandler getHashHandler() {
        return null;
    }

    /**
     * Creates or truncates the file and writes one header line with the current time, followed by
     * a blank line. The finally block closes the writer even when the write fails. IOExceptions
     * from opening, writing or closing propagate to the caller.
     */
    @Override
    public void dump(File file) throws CacheException, IOException {
        FileWriter out = new FileWriter(file);
        try {
            out.write(new StringBuilder("Cachedump for EmptyCacheImpl ").append(new Date().toString()).append("\n\n").toString());
        } finally {
            out.close();
        }
    }

}
