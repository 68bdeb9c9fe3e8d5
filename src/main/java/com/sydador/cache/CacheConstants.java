package com.sydador.cache;

/**
 * Holds constants only; the private constructor stops instantiation.
 */
public final class CacheConstants {
	
	public static final String CACHESYSTEM_CONFIG = "CacheSystem.config";
	
	private CacheConstants(){
		// prevent creation of utility class
	}

}
