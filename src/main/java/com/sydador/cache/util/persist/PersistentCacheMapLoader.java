package com.sydador.cache.util.persist;

import com.sydador.cache.Cache;
import com.sydador.cache.data.CacheEntry;

import java.io.IOException;

/**
 * Basic CacheLoader/CacheWriter interface class.
 *
 * Sub-classes need to implement the abstract store operations.
 *
 */
public abstract class PersistentCacheMapLoader<Key, Entry extends CacheEntry<Key>> {
    
    /**
     * Create an empty CacheLoader/Writer
     */
    protected PersistentCacheMapLoader() {}
    
    /**
     * Recover an object from the persist cache.
     *
     * This method will prefer the {@code #has} for an optimized instance search.
     *
     * @param key the key used to search the (cached) object
     * @return the Object if it is after the check method present on the persist store; otherwise null.
     * @throws IOException a occurred error message
     */
    public Entry rescue(Key key) throws IOException {
        // has() looks in both the live and evicted stores, so load() may restore an evicted entry.
        // Returns null when the key is absent or persistence is off.
        if (has(key)) {
            return load(key);
        }
        
        return null;
    }
    
    /**
     * Save a object to the cache store.
     * 
     * @param key the key of the object, which want to save (under this key will it be find).
     * @param object the object, which want to save
     * @throws IOException a occurred error message
     */
    public void save(Key key, Entry object) throws IOException {
        // Delegates directly to persist(); there is no extra logic here.
        persist(key, object);
    }
    
    /**
     * Persist the object.
     *
     * Sub classes needs to implement this method for persist functionality
     *
     * @param key the key used to search the (cached) object
     * @param object the object which has to store
     * @throws IOException on errors
     */
    protected abstract void persist(Key key, Entry object) throws IOException; 
    
    /**
     * Check if an object is stored in the persist cache.
     *
     * Sub classes needs to implement this method for the different store types
     *
     * @param key the key used to search the (cached) object
     * @return true if the key is found otherwise false
     * @throws IOException on errors
     */
    protected abstract boolean has(Key key) throws IOException;
    
    /**
     *  Load a cache Entry.
     *
     * Sub classes needs to implement this method for the different store types
     *
     * @param key the key used to search the (cached) object
     * @return Entry instance from the store
     * @throws IOException on errors
     */
    protected abstract Entry load(Key key) throws IOException;
    
    
    /**
     * Delete an object from the store.
     *
     * Sub classes needs to implement this method for the different store types
     * in case of deletion and shrink support.
     *
     * @param key the key used to search the (cached) object, which want to delete
     * @return true if the key is found otherwise false
     * @throws IOException on errors
     */
    public abstract boolean delete(Key key) throws IOException;
    
    /**
     * Shrink the backing store.
     *
     * Sub classes needs to implement this method for the different store types
     * in case of deletion and shrink support to reduce the data in the store.
     *
     * @throws IOException on errors
     */
    public abstract void shrink() throws IOException;
    
    /**
     * A Builder method for easy instanciate of an persist cache map loader.
     *
     * @param <Key> a cache key
     * @param <Entry> a cache entry
     * @param type a Enum CacheType
     * @param cache the surrounding cache
     * @return an instance of the persist cache mao loader
     */
    public static <Key, Entry extends CacheEntry<Key>> PersistentCacheMapLoader<Key, Entry> init(CacheType type,
            Cache<Key, Entry> cache) {
        // DISK is the only type, and the default branch also yields a disk loader. A null type
        // throws NullPointerException at the switch.
        switch (type) {
            case DISK:
                // Construction immediately loads every persisted entry into the cache.
                return new DiskCacheMapLoader<Key, Entry>(cache);
            default:
                return new DiskCacheMapLoader<Key, Entry>(cache);
        }
    }
    
    /**
     * A enum type for the persisten CacheMapLoader.
     */
    public static enum CacheType {
        DISK;
    }

}
