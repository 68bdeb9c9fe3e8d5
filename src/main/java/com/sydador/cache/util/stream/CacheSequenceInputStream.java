package com.sydador.cache.util.stream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

public class CacheSequenceInputStream extends InputStream {
    Enumeration<? extends InputStream> streams;
    InputStream root;
    
    public CacheSequenceInputStream(Enumeration<? extends InputStream> e) {
        streams = e;
    }
    
    /**
     * Reads the current stream to its end, closes it and goes on with the next.
     */
    @Override
    public int read() throws IOException {
        while (root != null || streams.hasMoreElements()) {
            if (root == null) {
                root = streams.nextElement();
            }
            int b = root.read();
            if (b != -1) {
                return b;
            }
            root.close();
            root = null;
        }
        return -1;
    }
}
