/*
 * No-op FileCache that serves as the base for the empty document and rendition caches. Membership
 * checks answer false, and the readers for bytes, streams, channels, paths and file streams all
 * return null. Puts discard their input without reading it. All remaining behaviour is the no-op
 * behaviour inherited from EmptyDefaultCacheImpl.
 */
package com.sydador.cache;

import com.sydador.cache.data.FileCacheEntry;
import com.sydador.cache.exception.CacheException;
import com.sydador.cache.exception.CorruptElementException;
import com.sydador.cache.exception.ElementNotFoundException;
import com.sydador.cache.exception.ElementStoreException;
import com.sydador.cache.policy.PolicyMap;
import com.sydador.cache.util.stream.CacheFileInputStream;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.ReadableByteChannel;

public class EmptyFileCacheImpl<Key> extends EmptyDefaultCacheImpl<Key, FileCacheEntry<Key>> implements
        FileCache<Key> {


    /**
     * False for every file and location, and none of the declared exceptions is thrown.
     */
    @Override
    public boolean isInCache(File file) throws CacheException,
            ElementNotFoundException, CorruptElementException {
        return false;
    }

    @Override
    public boolean isInCache(String location) throws CacheException,
            ElementNotFoundException, CorruptElementException {
        return false;
    }

    /**
     * Returns null without throwing ElementNotFoundException, so null is the only sign of a miss.
     */
    @Override
    public ReadableByteChannel getChannel(Key key) {
        return null;
    }

    @Override
    public byte[] getBytes(Key key) throws CacheException,
            ElementNotFoundException, CorruptElementException {
        return null;
    }

    @Override
    public InputStream getStream(Key key) throws CacheException,
            CorruptElementException, ElementNotFoundException {
        return null;
    }

    @Override
    public OutputStream putStream(Key key) throws CacheException,
            CorruptElementException, ElementNotFoundException {
        return null;
    }

    /**
     * The channel is neither read nor closed here; the caller keeps ownership of it.
     */
    @Override
    public void put(Key key, ReadableByteChannel readableByteChannel)
            throws ElementStoreException {

    }

    /**
     * Likewise nothing is consumed from the input stream and it is not closed.
     */
    @Override
    public void putStream(Key key, InputStream inputStream)
            throws CacheException, ElementStoreException {


    }

    @Override
    public String getName() {
        return "EmptyFileCacheImpl";
    }

    /**
     * Returns null for every key, so no file can be located through this cache.
     */
    @Override
    public String getFullPathFileName(String key) {
        return null;
    }

    /**
     * Ignored, so the inherited getPolicyMap still returns null afterwards.
     */
    @Override
    public void setPolicyMap(PolicyMap<Key, FileCacheEntry<Key>> policyMap) {

    }


    @Override
    public String getPath() {
        return null;
    }

    @Override
    public CacheFileInputStream getFileStream(Key key)
            throws CacheException, CorruptElementException,
            ElementNotFoundException {
        return null;
    }

}
