/*
 * Names the FileCache variant keyed by HDocCacheKey, adding no members.
 */
package com.sydador.cache;

import com.sydador.cache.data.HDocCacheKey;

public interface DocumentCache extends FileCache<HDocCacheKey> {

}
