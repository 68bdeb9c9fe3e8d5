/*
 * Rendition cache that uses FileCacheImpl's behaviour unchanged for RenditionCacheKey keys.
 */
package com.sydador.cache;

import com.sydador.cache.data.RenditionCacheKey;

public class RenditionCacheImpl extends FileCacheImpl<RenditionCacheKey> implements RenditionCache {
	
}
