/*
 * File cache interface fixed to RenditionCacheKey keys, adding no methods of its own.
 */
package com.sydador.cache;

import com.sydador.cache.data.RenditionCacheKey;

public interface RenditionCache extends FileCache<RenditionCacheKey> {

}
