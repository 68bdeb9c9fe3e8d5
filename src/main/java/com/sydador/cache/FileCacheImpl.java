package com.sydador.cache;

import com.sydador.cache.annotation.StatisticMarker;
import com.sydador.cache.data.FileCacheEntry;
import com.sydador.cache.exception.CacheException;
import com.sydador.cache.exception.CorruptElementException;
import com.sydador.cache.exception.ElementNotFoundException;
import com.sydador.cache.exception.ElementStoreException;
import com.sydador.cache.util.stream.CacheFileInputStream;
import com.sydador.cache.util.stream.CacheInputStream;
import com.sydador.cache.util.stream.CacheOutputStream;
import com.sydador.cache.util.stream.CacheReadableByteChannel;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.NoSuchAlgorithmException;

/**
 * A cache whose entries keep their content in a file each, in the folder getPath() under the store
 * path, apart from the map and evicted folders of the disk store. Readers go through get(), which
 * counts the hit and restores an evicted entry; they hold the entry's read lock until their stream
 * ends or is closed.
 */
public class FileCacheImpl<Key> extends DefaultCacheImpl<Key, FileCacheEntry<Key>> implements FileCache<Key> {

	@Override
	public void initialise() {
		super.initialise();
		new File(getPath()).mkdirs();
	}

	@Override
	public String getPath() {
		return getCacheConfiguration().getStorePath() + "/" + getName() + "/files";
	}

	/**
	 * The key is URL-encoded, so any key gives one plain file name in getPath().
	 */
	@Override
	public String getFullPathFileName(String key) {
		return new File(getPath(), URLEncoder.encode(key, StandardCharsets.UTF_8)).getAbsolutePath();
	}

	@Override
	public boolean isInCache(File file) {
		synchronized (map) {
			for (FileCacheEntry<Key> entry : map.values()) {
				if (file.getAbsoluteFile().equals(entry.getFile().getAbsoluteFile())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean isInCache(String location) {
		return isInCache(new File(location));
	}

	/**
	 * The entry is in the cache and write-locked until the stream is closed; its size then counts
	 * into the cache.
	 */
	@Override
	public OutputStream putStream(Key key) throws CacheException {
		FileCacheEntry<Key> entry = new FileCacheEntry<Key>(key, new File(getFullPathFileName(key.toString())));
		entry.lockWrite();
		put(entry);
		try {
			OutputStream out = new BufferedOutputStream(new FileOutputStream(entry.getFile()));
			if (getHashHandler() != null) {
				out = getHashHandler().createHashFor(entry, out);
			}
			return new CacheOutputStream(out, entry, null, this);
		} catch (IOException | NoSuchAlgorithmException e) {
			entry.unlockWrite();
			throw new CacheException("Unable to store the entry for key " + key + ": " + e.getMessage());
		}
	}

	@Override
	public void putStream(Key key, InputStream inputStream) throws CacheException, ElementStoreException {
		try (OutputStream out = putStream(key)) {
			inputStream.transferTo(out);
		} catch (IOException e) {
			throw new ElementStoreException("Unable to store the entry for key " + key + ": " + e.getMessage());
		}
	}

	@Override
	public void put(Key key, ReadableByteChannel readableByteChannel) throws ElementStoreException {
		try {
			putStream(key, Channels.newInputStream(readableByteChannel));
		} catch (CacheException e) {
			throw new ElementStoreException(e.getMessage());
		}
	}

	@Override
	public byte[] getBytes(Key key) throws CacheException, ElementNotFoundException, CorruptElementException {
		FileCacheEntry<Key> entry = readLockedEntry(key);
		try {
			return Files.readAllBytes(entry.getFile().toPath());
		} catch (IOException e) {
			throw new CorruptElementException("Unable to read the entry for key " + key, e);
		} finally {
			entry.unlockRead();
		}
	}

	@Override
	public InputStream getStream(Key key) throws CacheException, CorruptElementException, ElementNotFoundException {
		FileCacheEntry<Key> entry = readLockedEntry(key);
		return new CacheInputStream(new BufferedInputStream(open(entry)), entry);
	}

	@Override
	public CacheFileInputStream getFileStream(Key key) throws CacheException, CorruptElementException,
			ElementNotFoundException {
		FileCacheEntry<Key> entry = readLockedEntry(key);
		try {
			return new CacheFileInputStream(open(entry), entry);
		} catch (FileNotFoundException e) {
			entry.unlockRead();
			throw new CorruptElementException("Unable to read the entry for key " + key, e);
		}
	}

	@Override
	public ReadableByteChannel getChannel(Key key) throws ElementNotFoundException, CorruptElementException {
		FileCacheEntry<Key> entry;
		try {
			entry = readLockedEntry(key);
		} catch (CacheException e) {
			throw new CorruptElementException(e.getMessage(), e);
		}
		FileInputStream in = open(entry);
		return new CacheReadableByteChannel(entry, in.getChannel(), in);
	}

	/**
	 * With evictionPersist the file stays, so the entry can come back from the store.
	 */
	@Override
	@StatisticMarker(type = { "evictionCount" })
	public void evictEntry(Key key) {
		synchronized (map) {
			if (getCacheConfiguration().isEvictionPersist()) {
				super.internalRemove(key);
			} else {
				internalRemove(key);
			}
		}
	}

	/**
	 * Removing an entry deletes its file.
	 */
	@Override
	protected boolean internalRemove(Key key) {
		FileCacheEntry<Key> entry = map.get(key);
		if (entry != null) {
			entry.getFile().delete();
		}
		return super.internalRemove(key);
	}

	/**
	 * Gives the entry for the key, read-locked.
	 */
	private FileCacheEntry<Key> readLockedEntry(Key key) throws CacheException, ElementNotFoundException,
			CorruptElementException {
		FileCacheEntry<Key> entry = get(key);
		if (entry == null) {
			throw new ElementNotFoundException("No entry in cache " + getName() + " for key " + key);
		}
		entry.lockRead();
		if (!entry.getFile().isFile()) {
			entry.unlockRead();
			throw new CorruptElementException("The file of the entry for key " + key + " is gone");
		}
		return entry;
	}

	/**
	 * Opens the file of a read-locked entry; on failure the lock is released.
	 */
	private FileInputStream open(FileCacheEntry<Key> entry) throws CorruptElementException {
		try {
			return new FileInputStream(entry.getFile());
		} catch (FileNotFoundException e) {
			entry.unlockRead();
			throw new CorruptElementException("Unable to read the entry for key " + entry.getKey(), e);
		}
	}
}
