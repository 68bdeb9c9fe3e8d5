/*
 * Checked exception with only the implicit constructor, so it carries no message or cause.
 */
package com.sydador.cache.exception;

public class BuilderException extends Exception {

    private static final long serialVersionUID = 1L;

}
