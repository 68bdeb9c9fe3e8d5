package com.sydador.cache.exception;

/**
 * Checked exception with a message and, where one is given, its cause.
 */
public class CacheException extends Exception {

    private static final long serialVersionUID = -6399166344282877937L;

    public CacheException(String message) {
        super(message);
    }

    public CacheException(String message, Throwable cause) {
        super(message, cause);
    }

}
