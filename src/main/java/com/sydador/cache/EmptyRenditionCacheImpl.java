/*
 * No-op file cache keyed by RenditionCacheKey that fulfils RenditionCache and changes only the
 * reported name.
 */
package com.sydador.cache;

import com.sydador.cache.data.RenditionCacheKey;

public class EmptyRenditionCacheImpl extends EmptyFileCacheImpl<RenditionCacheKey> implements RenditionCache {


    @Override
    public String getName() {
        return "EmptyRenditionCacheImpl";
    }

}
