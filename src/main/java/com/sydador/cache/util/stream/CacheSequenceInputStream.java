/*
 * Concatenates the streams of an enumeration, taking each one only when the previous is used up.
 */
package com.sydador.cache.util.stream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

public class CacheSequenceInputStream extends InputStream {
    Enumeration<? extends InputStream> streams;
    InputStream current;
    
    public CacheSequenceInputStream(Enumeration<? extends InputStream> e) {
        streams = e;
    }
    
    /**
     * Reads the current stream to its end, closes it and goes on with the next.
     */
    @Override
    public int read() throws IOException {
        // A stream that returns -1 at once is closed and skipped within the same call.
        while (current != null || streams.hasMoreElements()) {
            if (current == null) {
                current = streams.nextElement();
            }
            int b = current.read();
            if (b != -1) {
                return b;
            }
            current.close();
            current = null;
        }
        // -1 comes back only when no stream is current and the enumeration is empty.
        return -1;
    }
}
