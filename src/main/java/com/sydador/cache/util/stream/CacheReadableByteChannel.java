/*
 * Each constructor sets a different mix of resources, and fields it leaves null are skipped where
 * close checks them. Releasing at end of stream happens inside read, so a failure to release the
 * file lock or close the stream there reaches the reader. In close the same failures are only
 * logged.
 */
package com.sydador.cache.util.stream;

import com.sydador.cache.data.FileCacheEntry;
import com.sydador.common.logging.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileLock;
import java.nio.channels.ReadableByteChannel;

/**
 * Wraps a channel. At end of stream or on close it releases the entry's read lock and any file
 * lock, and closes the backing stream. The read lock is released once, at whichever comes first,
 * and the end of stream does this only the first time it is reached.
 */
public class CacheReadableByteChannel implements ReadableByteChannel {
    
    private static final Logger LOG = Logger.getLogger(CacheReadableByteChannel.class);
    
    private FileCacheEntry<?> entry;
    private ReadableByteChannel channel;
    private FileLock lock;
    private InputStream fileStream;
    private boolean unlocked = false;
    
    /**
     * Only a file lock; fileStream stays null.
     */
    public CacheReadableByteChannel(FileCacheEntry<?> entry,
            ReadableByteChannel channel, FileLock lock) {
        super();
        this.entry = entry;
        this.channel = channel;
        this.lock = lock;
    }
    
    /**
     * Only a backing stream; lock stays null.
     */
    public CacheReadableByteChannel(FileCacheEntry<?> entry,
            ReadableByteChannel channel, InputStream fileStream) {
        super();
        this.entry = entry;
        this.channel = channel;
        this.fileStream = fileStream;
    }
    
    public CacheReadableByteChannel(FileCacheEntry<?> entry,
            ReadableByteChannel channel, FileLock lock, InputStream fileStream) {
        super();
        this.entry = entry;
        this.channel = channel;
        this.fileStream = fileStream;
        this.lock = lock;
    }
    
    @Override
    public boolean isOpen() {
        return channel.isOpen();
    }
    
    @Override
    public void close() throws IOException {
        // Only the read lock is guarded by the flag; the channel, file lock and stream below are
        // handled again each time close runs.
        if (entry != null && !unlocked) {
            unlocked = true;
            entry.unlockRead();
        }
        
        if (channel != null) {
            try {
                channel.close();
            } catch (Throwable e) {
                LOG.debug("Failure while trying to close the CacheReadableByteChannel, while trying to put an item into the cache.", e);
            }
        }
        
        if (lock != null) {
            LOG.debug("lock release");
            try {
                lock.release();
            } catch (Throwable e) {
                LOG.debug("Failure while trying to release the Filelock, while trying to put an item into the cache.", e);
            }
        }
        
        if (fileStream != null) {
            try {
                fileStream.close();
            } catch (Throwable e) {
                LOG.debug("Failure while trying to close the FileStream, while trying to put an item into the cache.", e);
            }
        }
    }
    
    @Override
    public int read(ByteBuffer dst) throws IOException {
        int i;
        // channel.read always runs first; the release happens only on the first -1, because the
        // flag is set before the lock is touched.
        if ((i = channel.read(dst)) == -1 && !unlocked) {
            unlocked = true;
            entry.unlockRead();
            if (lock != null) {
                LOG.debug("lock release");
                lock.release();
            }
            if (fileStream != null) {
                fileStream.close();
            }
            
        }
        return i;
    }
}
