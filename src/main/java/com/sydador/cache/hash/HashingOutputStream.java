package com.sydador.cache.hash;

import com.sydador.cache.data.CacheEntry;

import java.io.IOException;
import java.io.OutputStream;
import java.security.DigestOutputStream;
import java.security.MessageDigest;

import org.apache.commons.codec.binary.Hex;

/**
 * Passes bytes through to the wrapped stream while digesting them. The hex hash is written to the
 * entry only on close.
 */
public class HashingOutputStream<Key> extends OutputStream {

    private final OutputStream outputStream;
    private final CacheEntry<Key> entry;
    private final MessageDigest digest;
    private String hexHash = null;

    public HashingOutputStream(CacheEntry<Key> entry, OutputStream wrappedStream,
            MessageDigest digest) {
        this.digest = digest;
        this.entry = entry;
        this.outputStream = new DigestOutputStream(wrappedStream, digest);
    }

    /**
     * Only the single-byte write is overridden. OutputStream's array writes route through here, so
     * every byte still reaches the digest.
     */
    public void write(int b) throws IOException {
        outputStream.write(b);
    }

    /**
     * Every byte written has already reached the digest, so the entry's hash is set before the
     * wrapped stream is closed, which may store the entry.
     */
    public void close() throws IOException {
        setHash();
        outputStream.close();
    }

    private void setHash() {
        // digest() finalises and resets the digest. For example, 16 MD5 bytes become 32 lower-case
        // hex characters.
        byte[] hash = digest.digest();
        hexHash = Hex.encodeHexString(hash);
        entry.setHash(hexHash);
    }

    public void flush() throws IOException {
        outputStream.flush();
    }

}
