/*
 * Stand-in for the logger of the maker's common library, which can't be had. It hands every call
 * on to SLF4J.
 */
package com.sydador.common.logging;

import org.slf4j.LoggerFactory;

public final class Logger {

	private final org.slf4j.Logger delegate;

	private Logger(org.slf4j.Logger delegate) {
		this.delegate = delegate;
	}

	public static Logger getLogger(Class<?> clazz) {
		return new Logger(LoggerFactory.getLogger(clazz));
	}

	public static Logger getLogger(String name) {
		return new Logger(LoggerFactory.getLogger(name));
	}

	public boolean isDebugEnabled() {
		return delegate.isDebugEnabled();
	}

	public boolean isInfoEnabled() {
		return delegate.isInfoEnabled();
	}

	public void debug(String message) {
		delegate.debug(message);
	}

	public void debug(String message, Throwable t) {
		delegate.debug(message, t);
	}

	public void info(String message) {
		delegate.info(message);
	}

	public void warn(String message) {
		delegate.warn(message);
	}

	public void warn(String message, Throwable t) {
		delegate.warn(message, t);
	}

	public void error(String message) {
		delegate.error(message);
	}

	public void error(String message, Throwable t) {
		delegate.error(message, t);
	}
}
