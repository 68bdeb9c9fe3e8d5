/*
 * Contract for wrapping an entry's input or output stream so the bytes passing through feed a
 * digest; the two createHashFor overloads differ only in stream direction.
 */
package com.sydador.cache.hash;

import com.sydador.cache.data.CacheEntry;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Provides hashing features.
 */
public interface HashHandler {

    public MessageDigest getDigest() throws NoSuchAlgorithmException;

    public InputStream createHashFor(CacheEntry entry, InputStream wrappedStream)
            throws NoSuchAlgorithmException;

    public OutputStream createHashFor(CacheEntry entry, OutputStream wrappedStream)
            throws NoSuchAlgorithmException;

}
