package com.sydador.cache.util.stream;

import com.sydador.cache.data.FileCacheEntry;
import com.sydador.common.logging.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies every byte read into the tee. At end of input the tee and the input are closed and the
 * entry's write lock released; a failure to finish the copy reaches the reader.
 */
public class TeeInputStream extends InputStream {
    
    private static final Logger LOG = Logger.getLogger(TeeInputStream.class);
    
    OutputStream tee = null;
    InputStream in = null;
    FileCacheEntry<?> entry;
    private Boolean closed = false;
    
    /**
     * Without a tee stream the data is written to {@code System.out}.
     */
    public TeeInputStream(InputStream chainedStream, OutputStream teeStream) {
        in = chainedStream;
        if (teeStream == null) {
            // With no tee, bytes go to System.out, which close() flushes but leaves open.
            tee = System.out;
        } else {
            tee = teeStream;
        }
    }
    
    public TeeInputStream(InputStream chainedStream, OutputStream teeStream,
            FileCacheEntry<?> entry) {
        this(chainedStream, teeStream);
        this.entry = entry;
    }
    
    @Override
    public int read() throws IOException {
        // Read byte from input.
        int b = in.read();
        if (b == -1) {
            // Reaching end of input closes the tee, so the copy finishes even if the caller never
            // calls close.
            close();
        } else {
            // Write it to tee output.
            tee.write(b);
        }
        return b;
    }
    
    @Override
    public int read(byte[] b) throws IOException {
        // Read byte array from input.
        int i;
        if ((i = in.read(b)) == -1) {
            close();
        } else {
            // Write it to tee output.
            tee.write(b, 0, i);
        }
        return i;
    }
    
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        
        int i;
        if ((i = in.read(b, off, len)) == -1) {
            close();
        } else {
            // Write it to tee output.
            tee.write(b, off, i);
        }
        return i;
    }
    
    @Override
    public long skip(long n) throws IOException {
        // Skipped bytes bypass the tee and are not copied.
        return in.skip(n);
    }
    
    @Override
    public int available() throws IOException {
        return in.available();
    }
    
    @Override
    public boolean markSupported() {
        return in.markSupported();
    }
    
    @Override
    public synchronized void mark(int readlimit) {
        in.mark(readlimit);
    }
    
    @Override
    public synchronized void reset() throws IOException {
        // Resetting does not undo tee writes; bytes read again are copied again.
        in.reset();
    }
    
    @Override
    public void close() throws IOException {
        synchronized (this) {
            // Makes close run once. The write lock is released and the input closed in finally
            // even if flush or close fails; that failure is rethrown.
            if (!closed) {
                // Close the tee.
                try {
                    tee.flush();
                    if (tee != System.out) {
                        tee.close();
                    }
                } catch (Exception e) {
                    LOG.debug("Failure while trying to close the TeeInputStream, while trying to put an item into the cache.", e);
                    throw e;
                } finally {
                    unlockWrite();
                    in.close();
                }
                closed = true;
            }
        }
    }
    
    private void unlockWrite() {
        // No entry exists when the two-argument constructor was used.
        if (entry != null) {
            entry.unlockWrite();
        }
    }
}
