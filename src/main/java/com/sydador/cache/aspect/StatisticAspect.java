/*
 * Around advice for StatisticMarker methods on a Cache: before the call it bumps the counters
 * named in the annotation's type list on the cache's CacheStatistic, and for averageGet it times
 * the call and counts a null result as a miss. Objects that are no Cache, or a Cache with no
 * statistic object, just run the call unchanged.
 */
package com.sydador.cache.aspect;

import com.sydador.cache.Cache;
import com.sydador.cache.annotation.StatisticMarker;
import com.sydador.cache.statistic.CacheStatistic;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Aspect
/**
 * Aspect: statistic access for {@link Cache}
 */
public class StatisticAspect {
	private final static Logger LOG = LoggerFactory.getLogger(StatisticAspect.class);
			
	@Around("execution(* *.*(..)) && @annotation(statistic)")
	public Object statisticWithReturnValue(ProceedingJoinPoint jp, StatisticMarker statistic) throws Throwable {
		if(LOG.isDebugEnabled()) {
			LOG.debug("@StatisticMarker: "+jp.toShortString());
		}
		
		if(jp.getThis() instanceof Cache) {
			LOG.debug("Cache : "+((Cache)jp.getThis()).getName());
			Cache cache = (Cache)jp.getThis();
			CacheStatistic cacheStatistic = cache.getStatistics();
			
			if(null == cacheStatistic) {
				if (LOG.isWarnEnabled()) {
                    LOG.warn("no statistic obj found for cache " + cache.getName());
                }
				
				return jp.proceed(jp.getArgs());
			}
			
			// Types are handled in listed order and a repeated type increments twice; an
			// unrecognised type is only logged. Counters bumped before the call stay bumped even
			// if the call throws.
			for(final String type : statistic.type()) {
				if(CacheStatistic.HITCOUNT.equals(type)) {
					cacheStatistic.incrementHitCount();
				} else if(CacheStatistic.REMOVE_COUNT.equals(type)) {
					cacheStatistic.incrementRemovedCount();
				} else if(CacheStatistic.EVICTION_COUNT.equals(type)) {
					cacheStatistic.incrementEvictionCount();
				} else if(CacheStatistic.PUT_COUNT.equals(type)) {
					cacheStatistic.incrementPutCount();
				} else if(CacheStatistic.EXPIRED_COUNT.equals(type)) {
					cacheStatistic.incrementExpiredCount();
				} else if(CacheStatistic.AVERAGE_GET.equals(type)) {
					// times the call itself and ends the type loop with its result
					long start = System.currentTimeMillis();
					final Object retObject = jp.proceed(jp.getArgs());
					long end = System.currentTimeMillis();
					// Whole milliseconds, so a call under 1 ms adds 0; for types
					// {"putCount","averageGet","hitCount"} only putCount is incremented and
					// hitCount is never reached.
					cacheStatistic.addGetTimeMillis(end-start);
														
					// A null return is counted as a cache miss.
					if(retObject == null) {
						cacheStatistic.incrementMissCount();
					}
					
					LOG.debug("type: "+type);					
					return retObject;
				}
				
				LOG.debug("type: "+type);
			}
						
			// No averageGet in the list: the call runs once, after every listed counter has been
			// bumped.
			return jp.proceed(jp.getArgs());
		}
		
		return jp.proceed(jp.getArgs());
	}
}
