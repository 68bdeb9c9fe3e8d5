/*
 * Stores document content as bytes inside the cache entry rather than in a file. A writer first
 * puts the entry into the cache, write-locked, and then gets an output stream for it, wrapped by
 * the hash handler when one is configured. The InputStream overload copies into that stream and
 * closes it. A reader holds the entry's read lock while it takes the content bytes, and the ranged
 * read copies a slice of them.
 */
package com.sydador.cache;

import com.sydador.cache.data.CacheEntry;
import com.sydador.cache.data.HDocCacheKey;
import com.sydador.cache.exception.CacheException;
import com.sydador.cache.exception.CorruptElementException;
import com.sydador.cache.exception.ElementNotFoundException;
import com.sydador.cache.exception.ElementStoreException;
import com.sydador.cache.util.stream.CacheByteArrayOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Keeps each document's content in memory, as the entry's content.
 */
public class DocumentInMemoryCacheImpl extends DefaultCacheImpl<HDocCacheKey, CacheEntry<HDocCacheKey>> implements
		DocumentInMemoryCache {

	@Override
	public void putStream(HDocCacheKey key, InputStream value) throws CacheException, ElementStoreException {
		try (OutputStream out = putStream(key)) {
			value.transferTo(out);
		} catch (IOException e) {
			throw new ElementStoreException("Unable to store the entry for key " + key + ": " + e.getMessage());
		}
	}

	/**
	 * The entry is in the cache and write-locked until the stream is closed, which sets its
	 * content and size.
	 */
	@Override
	public OutputStream putStream(HDocCacheKey key) throws CacheException {
		CacheEntry<HDocCacheKey> entry = new CacheEntry<HDocCacheKey>(key);
		entry.lockWrite();
		// The put happens before any byte is written, so a reader on another thread finds the
		// entry and waits in lockRead until the writer closes its stream.
		put(entry);
		OutputStream out = new CacheByteArrayOutputStream(entry, this);
		if (getHashHandler() == null) {
			return out;
		}
		try {
			return getHashHandler().createHashFor(entry, out);
		} catch (NoSuchAlgorithmException e) {
			// No stream is returned on this path that could release the lock, so it is released
			// here; otherwise the entry would stay in the cache write-locked.
			entry.unlockWrite();
			throw new CacheException("Unable to hash the entry for key " + key + ": " + e.getMessage());
		}
	}

	@Override
	public byte[] getBytes(HDocCacheKey key) throws CacheException, ElementNotFoundException,
			CorruptElementException {
		CacheEntry<HDocCacheKey> entry = get(key);
		if (entry == null) {
			throw new ElementNotFoundException("No entry in cache " + getName() + " for key " + key);
		}
		entry.lockRead();
		try {
			return entry.getContent().getBytes();
		} finally {
			entry.unlockRead();
		}
	}

	@Override
	public byte[] getBytes(HDocCacheKey key, int offset, int length) throws CacheException,
			ElementNotFoundException, CorruptElementException {
		// Follows Arrays.copyOfRange: an offset past the end throws, and a range past the end is
		// padded with zeros. For example, 10 bytes with offset 8 and length 6 give 2 bytes
		// followed by 4 zeros.
		return Arrays.copyOfRange(getBytes(key), offset, offset + length);
	}
}
