/*
 * Extends FileInputStream so it can stand in where that type is required. The superclass
 * constructor opens the entry's file, but reads, skips, marks and channel calls all go to the
 * wrapped stream. Bulk reads loop over the single-byte read, so the end-of-stream check there
 * releases the read lock on every read path. count and length feed only toString.
 */
package com.sydador.cache.util.stream;

import com.sydador.cache.data.FileCacheEntry;
import com.sydador.common.logging.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Reads go through the wrapped stream. The entry's read lock is released once, at end of stream or
 * on close.
 */
public class CacheFileInputStream extends FileInputStream {
    
    private static final Logger LOG = Logger.getLogger(CacheFileInputStream.class);
    
    private FileInputStream input;
    private FileCacheEntry<?> entry;
    private boolean unlocked = false;
    
    private static final long UNKNOWN = -1L;
    private long count = 0;
    private long length = UNKNOWN;
    
    public CacheFileInputStream(FileInputStream wrap, FileCacheEntry<?> entry)
            throws FileNotFoundException {
        super(entry.getFile());
        input = wrap;
        this.entry = entry;
    }
    
    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }
    
    /**
     * This method is very expensive.
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // Any negative value makes the OR negative, and so does an off + len that overflows. E.g.
        // off 2, len 5 and a buffer of 6 give 6 - 7 = -1, which throws.
        if ((off | len | (off + len) | (b.length - (off + len))) < 0) {
            throw new IndexOutOfBoundsException();
        }
        
        int iIndex, iRead;
        for (iIndex = 0; iIndex < len && (iRead = read()) != -1; ++iIndex) {
            b[off + iIndex] = (byte) iRead;
        }
        // end of stream reached before any byte was read
        if (iIndex == 0 && len > 0) {
            return -1;
        }
        return iIndex;
    }
    
    @Override
    public long skip(long n) throws IOException {
        return input.skip(n);
    }
    
    @Override
    public void reset() throws IOException {
        input.reset();
    }
    
    /**
     * Skips forward from the current position, not from the file start, and ignores how many bytes
     * skip actually passed.
     */
    public void seek(long offset) throws IOException {
        input.skip(offset);
    }
    
    public void seek(long offset, long length) throws IOException {
        input.skip(offset);
        this.length = length;
    }
    
    @Override
    public int read() throws IOException {
        int i;
        // The first -1 releases the read lock; later -1 results reach unlockRead again, but the
        // flag makes those calls do nothing.
        if ((i = input.read()) == -1) {
            unlockRead();
        }
        return i;
    }
    
    @Override
    public String toString() {
        return "CacheFileInputStream [count=" + count + ", length=" + length
                + "]";
    }
    
    @Override
    public void close() throws IOException {
        // A failed close is only logged, so the read lock is still released. The file opened by
        // the superclass is closed too.
        try {
            // Both descriptors are closed: the one the superclass opened and the wrapped one.
            super.close();
            input.close();
        } catch (Exception e) {
            LOG.debug("Failure while trying to close the CacheFileInputStream, while trying to put an item into the cache.", e);
        }
        
        unlockRead();
    }
    
    private void unlockRead() {
        // The flag keeps end of stream and close from releasing the entry's read lock twice.
        if (!unlocked) {
            unlocked = true;
            entry.unlockRead();
        }
    }
    
    @Override
    public int hashCode() {
        // Hashing and equality delegate to the wrapped stream.
        return input.hashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
        return input.equals(obj);
    }
    
    @Override
    public int available() throws IOException {
        return input.available();
    }
    
    @Override
    public FileChannel getChannel() {
        return input.getChannel();
    }
    
    @Override
    public void mark(int readlimit) {
        input.mark(readlimit);
    }
    
    @Override
    public boolean markSupported() {
        return input.markSupported();
    }
    
}
