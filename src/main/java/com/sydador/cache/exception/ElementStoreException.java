package com.sydador.cache.exception;

/**
 * Signals a failure while storing a cache element.
 */
public class ElementStoreException extends Exception {

    /**
     * Checked exception that takes only a message, so no cause is attached.
     */
    private static final long serialVersionUID = 2004355094484469175L;

    public ElementStoreException(String message) {
        super(message);
    }

}
