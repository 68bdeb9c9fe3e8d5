/*
 * Callback contract with a before and after hook for each cache action: put, remove, get,
 * remove-all, expiry and eviction. Most hooks receive the affected entry, while the get hooks
 * receive only the key and return an entry.
 */
package com.sydador.cache.event;

import com.sydador.cache.data.CacheEntry;

public interface CacheEvent<Key> {

    public void beforePut(CacheEntry<Key> cacheElement);

    public void afterPut(CacheEntry<Key> cacheElement);

    public void beforeRemove(CacheEntry<Key> cacheElement);

    public void afterRemove(CacheEntry<Key> cacheElement);

    public CacheEntry<Key> beforeGet(Key key);

    public CacheEntry<Key> afterGet(Key key);

    public void beforeRemoveAll(CacheEntry<Key> cacheElement);

    public void afterRemoveAll(CacheEntry<Key> cacheElement);

    public void beforeExpire(CacheEntry<Key> cacheElement);

    public void afterExpire(CacheEntry<Key> cacheElement);

    public void beforeEvitction(CacheEntry<Key> cacheElement);

    public void afterEvection(CacheEntry<Key> cacheElement);
}
