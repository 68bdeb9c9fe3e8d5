/*
 * Wraps an entry's read or write stream in a hashing stream that digests the bytes passing through
 * with MD5. Every createHashFor call asks getDigest for a new MessageDigest, so two wrapped
 * streams never share digest state.
 */
package com.sydador.cache.hash;

import com.sydador.cache.data.CacheEntry;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DefaultHashHandler implements HashHandler {

    public static final String DEFAULT_HASH_ALGORITHM = "MD5";

    public DefaultHashHandler() {}

    public MessageDigest getDigest() throws NoSuchAlgorithmException {
        // Throws NoSuchAlgorithmException when no installed provider supports the algorithm; both
        // createHashFor methods pass it on.
        return MessageDigest.getInstance(DEFAULT_HASH_ALGORITHM);
    }

    public InputStream createHashFor(CacheEntry entry, InputStream wrappedStream)
            throws NoSuchAlgorithmException {
        return new HashingInputStream(entry, wrappedStream, this.getDigest());
    }

    public OutputStream createHashFor(CacheEntry entry, OutputStream wrappedStream)
            throws NoSuchAlgorithmException {
        return new HashingOutputStream(entry, wrappedStream, this.getDigest());
    }

}
