package com.sydador.cache.exception;

/**
 * Signals that no cache element exists for a key.
 */
public class ElementNotFoundException extends Exception {

    private static final long serialVersionUID = 2004355094484469176L;

    public ElementNotFoundException(String message) {
        super(message);
    }

}
