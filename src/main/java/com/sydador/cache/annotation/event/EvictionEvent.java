/*
 * Marks a method, kept at runtime, as the eviction operation of a cache; it carries no attributes.
 */
package com.sydador.cache.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
/**
 * Aspect: cut point for eviction operation.
 */
public @interface EvictionEvent {
}
