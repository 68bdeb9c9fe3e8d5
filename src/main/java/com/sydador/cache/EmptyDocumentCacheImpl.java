/*
 * No-op file cache keyed by HDocCacheKey that fulfils DocumentCache and changes only the reported
 * name.
 */
package com.sydador.cache;

import com.sydador.cache.data.HDocCacheKey;

public class EmptyDocumentCacheImpl extends EmptyFileCacheImpl<HDocCacheKey> implements DocumentCache {


    @Override
    public String getName() {
        return "EmptyDocumentCacheImpl";
    }

}
