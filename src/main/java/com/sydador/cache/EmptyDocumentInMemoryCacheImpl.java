/*
 * No-op in-memory document cache. The stream methods added by DocumentInMemoryCache accept input
 * and discard it, and every byte or stream read returns null.
 */
package com.sydador.cache;

import com.sydador.cache.data.CacheEntry;
import com.sydador.cache.data.HDocCacheKey;
import com.sydador.cache.exception.CacheException;
import com.sydador.cache.exception.CorruptElementException;
import com.sydador.cache.exception.ElementNotFoundException;
import com.sydador.cache.exception.ElementStoreException;

import java.io.InputStream;
import java.io.OutputStream;

public class EmptyDocumentInMemoryCacheImpl extends EmptyDefaultCacheImpl<HDocCacheKey, CacheEntry<HDocCacheKey>> implements
                DocumentInMemoryCache {

    /**
     * Reports the same name as EmptyDocumentCacheImpl, so the two empty document caches cannot be
     * told apart by getName.
     */
    @Override
    public String getName() {
        return "EmptyDocumentCacheImpl";
    }

    /**
     * Returns null instead of an OutputStream, so callers that write to the result must check it
     * first.
     */
    @Override
    public OutputStream putStream(HDocCacheKey cacheKey) throws CacheException, CorruptElementException,
        ElementNotFoundException {
        return null;
    }

    /**
     * The input stream is neither read nor closed here; closing it stays with the caller.
     */
    @Override
    public void putStream(HDocCacheKey cacheKey, InputStream inputStream) throws CacheException,
        ElementStoreException {

    }

    @Override
    public byte[] getBytes(HDocCacheKey cacheKey) throws CacheException,
        ElementNotFoundException, CorruptElementException {
        return null;
    }

    /**
     * Ignores offset and length and returns null rather than a slice of the content.
     */
    @Override
    public byte[] getBytes(HDocCacheKey cacheKey, int offset, int length) throws CacheException,
        ElementNotFoundException, CorruptElementException {
        return null;
    }

}
