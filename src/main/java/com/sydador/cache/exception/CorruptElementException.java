/*
 * Checked exception built from a message, or from a message plus the throwable that caused it,
 * which getCause then returns.
 */
package com.sydador.cache.exception;

/**
 * Signals that a cache element is broken.
 */
public class CorruptElementException extends Exception {

    private static final long serialVersionUID = 2004355094484469174L;

    public CorruptElementException(String message) {
        super(message);
    }

    public CorruptElementException(String message, Throwable cause) {
        super(message, cause);
    }

}
