/*
 * Hands out a new DefaultHashHandler on every call; the handler keeps no fields.
 */
package com.sydador.cache.hash;

public class DefaultHashHandlerFactory implements HashHandlerFactory {

    public DefaultHashHandlerFactory() {}

    public HashHandler createHashHandler() {
        return new DefaultHashHandler();
    }

}
