/*
 * Contract for loading cache definitions: initialize reads them, and getCaches returns them.
 */
package com.sydador.cache.config;

import com.sydador.cache.config.xml.CacheType;

import java.util.List;

public interface CacheConfigLoader {
	void initialize();
	List<CacheType> getCaches();
}
