/*
 * Contract for caches whose entries are FileCacheEntry values. Content can be stored from a
 * channel, from an input stream, through a returned output stream or as a ready entry. It can be
 * read back as bytes, streams, channels or file streams. StatisticMarker annotations name the
 * counters each call feeds, such as hitCount and averageGet for reads and evictionCount for
 * evictEntry. The size bookkeeping from DefaultCache is redeclared here.
 */
package com.sydador.cache;

import com.sydador.cache.annotation.StatisticMarker;
import com.sydador.cache.data.FileCacheEntry;
import com.sydador.cache.exception.CacheException;
import com.sydador.cache.exception.CorruptElementException;
import com.sydador.cache.exception.ElementNotFoundException;
import com.sydador.cache.exception.ElementStoreException;
import com.sydador.cache.util.stream.CacheFileInputStream;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.ReadableByteChannel;

public interface FileCache<Key> extends DefaultCache<Key, FileCacheEntry<Key>> {


    /**
     * Lets a caller ask by File or by location string whether content is already cached, besides
     * the key-based contains.
     */
    boolean isInCache(File file) throws CacheException, ElementNotFoundException, CorruptElementException;

    boolean isInCache(String location) throws CacheException, ElementNotFoundException, CorruptElementException;

    @StatisticMarker(type = { "hitCount", "averageGet" })
    byte[] getBytes(Key key) throws CacheException, ElementNotFoundException, CorruptElementException;

    @StatisticMarker(type = { "hitCount", "averageGet" })
    InputStream getStream(Key key) throws CacheException, CorruptElementException, ElementNotFoundException;

    /**
     * Unlike putStream with an InputStream, this hands the caller a stream to write the content
     * into.
     */
    OutputStream putStream(Key key) throws CacheException, CorruptElementException, ElementNotFoundException;

    /**
     * Declares no CacheException, unlike the other readers, only the not-found and corrupt-element
     * cases.
     */
    @StatisticMarker(type = { "hitCount", "averageGet" })
    ReadableByteChannel getChannel(Key key) throws ElementNotFoundException, CorruptElementException;

    @StatisticMarker(type = { "putCount" })
    void put(Key key, ReadableByteChannel readableByteChannel) throws ElementStoreException;

    void putStream(Key key, InputStream inputStream) throws CacheException, ElementStoreException;

    /**
     * Direct put into the cache.
     *
     * @param cacheEntry
     *            the entry to put
     * @throws CacheException
     */
    void put(FileCacheEntry<Key> cacheEntry) throws CacheException;

    /**
     * Carries both the hitCount and removeCount markers.
     */
    @Override
    @StatisticMarker(type = { "hitCount", "removeCount" })
    boolean remove(Key key);

    @Override
    void removeAll() throws CacheException;

    String getPath();

    @Override
    void initialise();

    @Override
    void shutdown();

    @Override
    boolean contains(Key key);

    /**
     * Returns the fullpath of the stored file for that key
     *
     * @param key
     *            a Key
     * @return the fullpath for that file to load it using java io
     */
    String getFullPathFileName(String key);

    @Override
    @StatisticMarker(type = { "expiredCount" })
    void expireEntry(Key key);

    @Override
    boolean threshold(long size, long elementCount);

    @Override
    Long getCacheSize();

    @Override
    void incrementCacheSize(Long value);

    @Override
    void setCacheSize(Long size);

    @Override
    void checkCacheSize();

    @Override
    @StatisticMarker(type = { "evictionCount" })
    void evictEntry(Key key);

    /**
     * Returns the content as CacheFileInputStream rather than a plain InputStream, and carries no
     * StatisticMarker, unlike getStream.
     */
    CacheFileInputStream getFileStream(Key key) throws CacheException, CorruptElementException, ElementNotFoundException;
}
