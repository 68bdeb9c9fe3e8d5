package com.sydador.cache.util.stream;

import com.sydador.cache.Cache;
import com.sydador.cache.data.FileCacheEntry;
import com.sydador.common.logging.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileLock;

public class CacheOutputStream extends OutputStream {
    
    private static final Logger LOG = Logger.getLogger(CacheOutputStream.class);
    
    private OutputStream out;
    private FileCacheEntry<?> entry;
    private FileLock lock;
    private Cache cache;
    /**
     * Bytes written so far; this becomes the entry size on close.
     */
    private long count;
    private boolean closed = false;
    
    public CacheOutputStream(OutputStream out, FileCacheEntry<?> entry) {
        this.out = out;
        this.entry = entry;
    }
    
    public CacheOutputStream(OutputStream out, FileCacheEntry<?> entry, FileLock lock) {
        this(out, entry);
        this.lock = lock;
    }
    
    public CacheOutputStream(OutputStream out, FileCacheEntry<?> entry,
            FileLock lock, Cache<?, ?> cache) {
        this(out, entry);
        this.lock = lock;
        this.cache = cache;
    }
    
    @Override
    public void write(int b) throws IOException {
        out.write(b);
        // OutputStream's array writes call write(int) per byte, so they are counted too.
        ++count;
    }
    
    @Override
    public void close() throws IOException {
        // Runs once; a second close does nothing.
        if (closed) {
            return;
        }
        closed = true;
        IOException failure = null;
        if (out != null) {
            try {
                out.close();
            } catch (Throwable e) {
                LOG.debug("Failure while trying to close the CacheOutputStream, while trying to put an item into the cache.", e);
                failure = e instanceof IOException ? (IOException) e : new IOException(e);
            }
        }
        
        // The file lock is released after the stream is closed, and a failure is only logged.
        if (lock != null && lock.isValid()) {
            try {
                lock.release();
            } catch (Exception e) {
                LOG.debug("Lock couldn't be released.", e);
            }
        }
        
        if (entry != null && failure != null) {
            // Content that did not reach its file is not served: the entry leaves the cache and the
            // writer gets the failure.
            entry.unlockWrite();
            if (cache != null) {
                cache.remove(entry.getKey());
            }
        } else if (entry != null) {
            // Size is set before the write lock is released. The cache then stores the complete
            // entry, adds its size to its total and checks the limit.
            entry.setSize(count);
            entry.unlockWrite();
            if (cache != null) {
                cache.save(entry);
                cache.incrementCacheSize(entry.getSize());
                cache.checkCacheSize();
            }
        }
        if (failure != null) {
            throw failure;
        }
    }
}
