package com.sydador.cache.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention lets advice read cacheName() when the method is called.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
/**
 * Aspect: works before put operations.
 */
public @interface BeforePut {
	/**
	 * @return name of configured cache element to work on 
	 */
	String cacheName();
}
