/*
 * Binds FileCacheImpl to HDocCacheKey to serve as DocumentCache.
 */
package com.sydador.cache;

import com.sydador.cache.data.HDocCacheKey;

public class DocumentCacheImpl extends FileCacheImpl<HDocCacheKey> implements DocumentCache {

}
