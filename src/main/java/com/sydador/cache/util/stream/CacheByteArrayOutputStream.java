package com.sydador.cache.util.stream;

import com.sydador.cache.Cache;
import com.sydador.cache.data.CacheEntry;
import com.sydador.common.logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;

/**
 * A OutputStream which writes the content into the cache data byte array.
 *
 * This stream writes all content (also from greater containers) into the
 * cache drivers byte array. If it is needed this stream can lock this entry for writing
 * mode and give it free on closing this stream.
 *
 */
public class CacheByteArrayOutputStream extends ByteArrayOutputStream {
    
    private static final Logger LOG = Logger.getLogger(CacheByteArrayOutputStream.class);
    
    private CacheEntry<?> entry;
    private FileLock lock;
    private Cache<?, ?> cache;
    /**
     * Makes close() run once. A second close neither resets content nor adds the size again.
     */
    private Boolean closed = false;
    
    public CacheByteArrayOutputStream(CacheEntry<?> entry) {
        this.entry = entry;
    }
    
    public CacheByteArrayOutputStream(CacheEntry<?> entry, Cache<?, ?> cache) {
        this(entry);
        this.cache = cache;
    }
    
    @Override
    public void close() throws IOException {
        if (!closed) {
            super.close();
            
            if (entry != null) {
                // Exact-size copy, so content length equals the bytes written: 10 bytes in a
                // 32-byte buffer give a 10-byte array.
                buf = super.toByteArray();
                entry.setContent(new ByteArray(buf));
                entry.setSize(buf.length);
                
                LOG.debug("cache stream closed " + buf.length);
                // Content and size are set before the write lock is released, so a lock holder
                // sees complete data.
                entry.unlockWrite();
                
                if (cache != null) {
                    // Stores the complete entry and adds its size to the cache total before
                    // checking the limit.
                    ((Cache) cache).save(entry);
                    cache.incrementCacheSize(entry.getSize());
                    cache.checkCacheSize();
                }
            }
            
            if (lock != null && lock.isValid()) {
                try {
                    lock.release();
                } catch (Exception e) {
                    // ignore
                }
            }
            closed = true;
        }
    }
}
