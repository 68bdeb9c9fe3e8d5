package com.sydador.cache.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
/**
 * Aspect: statistic functions for {@link Cache} instances.
 */
public @interface StatisticMarker {
	/**
	 * must be one of <ul>
	 * 	<li>hitCount -cache hit counter accessor
	 *  <li>removeCount -remove operation counter
	 *  <li>evictionCount -eviction operation counter
	 *  <li>putCount -put operation counter
	 *  <li>expiredCount -expiration operation counter
	 *  <li>averageGet -average get operation runtime value, used ms for calculation
	 */
	String[] type();
}
