/*
 * Wraps every executed method annotated with PutEvent: when the executing object is a Cache that
 * also implements CacheEvent, its beforePut and afterPut callbacks bracket the call, both given
 * the first argument as the entry.
 */
package com.sydador.cache.aspect;

import com.sydador.cache.Cache;
import com.sydador.cache.annotation.event.PutEvent;
import com.sydador.cache.data.CacheEntry;
import com.sydador.cache.event.CacheEvent;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Aspect
/**
 * Aspect: event support for {@link Cache}
 */
public class CacheEventAspect {
	private final static Logger LOG = LoggerFactory.getLogger(CacheEventAspect.class);
			
	@Around("execution(* *.*(..)) && @annotation(event)")
	public Object event(ProceedingJoinPoint jp, PutEvent event) throws Throwable {
		if(LOG.isDebugEnabled()) {
			LOG.debug("@Cache event put: "+jp.getThis()+" target: "+jp.getTarget());
		}		
		Object obj = jp.getThis();
		
		if(obj instanceof Cache) {			
			LOG.debug("Cache : "+((Cache)jp.getThis()).getName());
			
			// The first argument must be a CacheEntry or the cast throws; afterPut runs only if
			// the call returns normally.
			if(obj instanceof CacheEvent) {
				((CacheEvent)obj).beforePut((CacheEntry)jp.getArgs()[0]);
				Object result = jp.proceed(jp.getArgs());
				((CacheEvent)obj).afterPut((CacheEntry)jp.getArgs()[0]);
				return result;
			}
			
			return jp.proceed(jp.getArgs());
		}
		
		// When the executing object is no Cache, the method body is skipped and Boolean false is
		// returned instead.
		return false;
	}
}
