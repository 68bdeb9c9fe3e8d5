/*
 * Supplies HashHandler instances; the default implementation builds a new one per call.
 */
package com.sydador.cache.hash;

public interface HashHandlerFactory {

    public HashHandler createHashHandler();

}
