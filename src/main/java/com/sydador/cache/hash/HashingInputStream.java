package com.sydador.cache.hash;

import com.sydador.cache.data.CacheEntry;

import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;

import org.apache.commons.codec.binary.Hex;

/**
 * Passes bytes through from the wrapped stream while digesting them. The hex hash is written to
 * the entry on close.
 */
public class HashingInputStream<Key> extends InputStream {

    private final InputStream inputStream;
    private final CacheEntry<Key> entry;
    private final MessageDigest digest;

    public HashingInputStream(CacheEntry<Key> entry, InputStream wrappedStream,
            MessageDigest digest) {
        this.digest = digest;
        this.entry = entry;
        this.inputStream = new DigestInputStream(wrappedStream, digest);
    }

    /**
     * Only the single-byte read is overridden. InputStream's array reads route through here, so
     * every byte still reaches the digest.
     */
    public int read() throws IOException {
        return inputStream.read();
    }

    public void close() throws IOException {
        inputStream.close();
        entry.setHash(Hex.encodeHexString(digest.digest()));
    }

}
