/*
 * Two advice bodies taking an AspectJ join point: one checks the cache name given by BeforePut,
 * the other logs and runs the intercepted call.
 */
package com.sydador.cache.aspect;

import com.sydador.cache.annotation.BeforePut;
import com.sydador.cache.exception.CacheException;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Aspect
/**
 * Aspect for {@link BeforePut} annotated elements.
 */
public class BeforePutAspect {

	private final static Logger LOG = LoggerFactory.getLogger(BeforePutAspect.class.getName());

	public Object cache(ProceedingJoinPoint jp, BeforePut beforePut) throws Throwable {
		if(LOG.isDebugEnabled()) {
			LOG.debug("@BeforePut: "+jp.getThis()+" target: "+jp.getTarget());
		}
		String cacheName = beforePut.cacheName();
		// A null or empty cache name fails with CacheException; a non-empty name falls through and
		// the advice returns null without running the intercepted method.
		if(null != cacheName && cacheName.length() != 0) {
			//TODO: get Cache object fromCacheManager Object						
		} else {
			throw new CacheException("unkown cache");
		}
		return null;
	}
	
	public void put(ProceedingJoinPoint jp) throws Throwable {
		if(LOG.isDebugEnabled()) {
			LOG.debug("cache put: " +jp.getThis().toString()+" target: "+
					jp.getTarget().toString()+" jp "+jp.toString());
		}
		// Runs the call with its original arguments; its return value is dropped because this
		// advice returns void.
		jp.proceed(jp.getArgs());
	}
}
