package com.sydador.cache.exception;

/**
 * Checked exception that takes only a message, so no cause is attached.
 */
public class CacheException extends Exception {

    private static final long serialVersionUID = -6399166344282877937L;

    public CacheException(String message) {
        super(message);
    }

}
