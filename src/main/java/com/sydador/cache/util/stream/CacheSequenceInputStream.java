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
    
    @Override
    public int read() throws IOException {
        return 0;
    }
}
