/*
 * Adds the DefaultCache eviction hook to the no-op cache; eviction is ignored and only the
 * reported name changes.
 */
package com.sydador.cache;

import com.sydador.cache.data.CacheEntry;

public class EmptyDefaultCacheImpl<Key, Entry extends CacheEntry<Key>> extends EmptyCacheImpl<Key, Entry> implements DefaultCache<Key, Entry> {

    @Override
    public String getName() {
        return "EmptyDefaultCache";
    }


    @Override
    public void evictEntry(Key key) {

    }

}
