/*
 * Wraps any InputStream for a file cache entry and overrides only the single-byte read. The bulk
 * reads inherited from InputStream call that read, so end of stream still releases the lock.
 */
package com.sydador.cache.util.stream;

import com.sydador.cache.data.FileCacheEntry;
import com.sydador.common.logging.Logger;

import java.io.IOException;
import java.io.InputStream;

/**
 * Passes reads through and releases the entry's read lock once, at end of stream or on close.
 */
public class CacheInputStream extends InputStream {
    
    private static final Logger LOG = Logger.getLogger(CacheInputStream.class);
    
    private InputStream input;
    private FileCacheEntry<?> entry;
    private boolean unlocked = false;
    
    public CacheInputStream(InputStream wrap, FileCacheEntry<?> entry) {
        input = wrap;
        this.entry = entry;
    }
    
    @Override
    public int read() throws IOException {
        int i;
        if ((i = input.read()) == -1) {
            unlockRead();
        }
        return i;
    }
    
    @Override
    public void close() throws IOException {
        // Any Throwable from closing is logged, so the read lock below is released regardless.
        try {
            input.close();
        } catch (Throwable e) {
            LOG.debug("Failure while trying to close the CacheInputStream, while trying to put an item into the cache.", e);
        }
        
        unlockRead();
    }
    
    private void unlockRead() {
        // Guards against a second release when close follows end of stream.
        if (!unlocked) {
            unlocked = true;
            entry.unlockRead();
        }
    }
}
