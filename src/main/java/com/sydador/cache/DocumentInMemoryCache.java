/*
 * Declares an in-memory document cache keyed by HDocCacheKey that holds raw content, written
 * either from an InputStream or through a returned OutputStream, and read back whole or as a byte
 * range.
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

public interface DocumentInMemoryCache extends Cache<HDocCacheKey, CacheEntry<HDocCacheKey>> {

	void putStream(HDocCacheKey objectKey, InputStream value) throws CacheException, ElementStoreException;

	/**
	 * The caller writes and closes the returned stream; by save's contract, the entry's size and
	 * content are complete only at close.
	 */
	OutputStream putStream(HDocCacheKey objectKey) throws CacheException, CorruptElementException,
	ElementNotFoundException;

	byte[] getBytes(HDocCacheKey key) throws CacheException, ElementNotFoundException, CorruptElementException;
	
	byte[] getBytes(HDocCacheKey key, int offset,int length) throws CacheException, ElementNotFoundException, CorruptElementException;

}
