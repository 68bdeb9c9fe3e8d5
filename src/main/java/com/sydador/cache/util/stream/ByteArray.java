package com.sydador.cache.util.stream;

import java.io.Serializable;

/**
 * The bytes of an entry's content, as CacheByteArrayOutputStream stores them.
 */
public class ByteArray implements Serializable {

    private static final long serialVersionUID = 6412093151846270913L;

    private final byte[] bytes;

    public ByteArray(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
