package com.sydador.cache.data;

import com.sydador.cache.util.stream.ByteArray;

import java.io.Serializable;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A cache element: its key, value and content, with size, times and hash. The read-write lock is
 * serialized with the entry and comes back unlocked, so it works on an entry read from disk too.
 * An unlock without a matching lock held by the calling thread does nothing, so streams that
 * unlock at end of stream and again on close are safe.
 */
public class CacheEntry<Key> implements Serializable {

	private static final long serialVersionUID = -3529216350415497331L;

	private Key key;

	protected Object value;

	protected long size;

	private final long createTime = System.currentTimeMillis();

	private long lastModified;

	private long lastAccess;

	private String hash;

	private ByteArray content;

	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	public CacheEntry(final Key key, final Object value) {
		this.key = key;
		this.value = value;
	}

	public CacheEntry(final Key key) {
		this(key, null);
	}

	public Key getKey() {
		return key;
	}

	public void setKey(final Key key) {
		this.key = key;
	}

	public Object getValue() {
		return value;
	}

	public long getSize() {
		return size;
	}

	public void setSize(final long size) {
		this.size = size;
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(final long lastModified) {
		this.lastModified = lastModified;
	}

	public long getLastAccess() {
		return lastAccess;
	}

	public void setLastAccess(final long lastAccess) {
		this.lastAccess = lastAccess;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(final String hash) {
		this.hash = hash;
	}

	public ByteArray getContent() {
		return content;
	}

	public void setContent(final ByteArray content) {
		this.content = content;
	}

	public void lockRead() {
		lock.readLock().lock();
	}

	public void unlockRead() {
		if (lock.getReadHoldCount() > 0) {
			lock.readLock().unlock();
		}
	}

	public void lockWrite() {
		lock.writeLock().lock();
	}

	public void unlockWrite() {
		if (lock.isWriteLockedByCurrentThread()) {
			lock.writeLock().unlock();
		}
	}
}
