package com.sydador.cache;

import com.sydador.cache.exception.CacheException;
import com.sydador.common.logging.Logger;

public class CacheManagerSingleton {

	public static enum Status {
		INITIALIZING, ALIVE, UNINITIALISED, SHUTDOWN, INITIALISATIONERROR
	};

	/**
	 * The default logger for this class.
	 */
	private static final Logger	LOG			= Logger.getLogger(CacheManagerSingleton.class);
	private static volatile CacheManager	singleton;
	private static Status		status	= Status.UNINITIALISED;

	/**
	 * Gets the instance of the {@link CacheManager}
	 * 
	 * @return the default cache manager singleton
	 * @throws CacheException
	 */
	public static CacheManager getInstance() throws CacheException {
		CacheManager current = singleton;
		if (current != null && !current.isShutDown()) {
			return current;
		}

		// The check is repeated under the class lock, so concurrent callers create only one
		// manager.
		synchronized (CacheManagerSingleton.class) {
			// A shut-down manager is dropped, so this call builds a fresh one.
			if (singleton != null && singleton.isShutDown()) {
				singleton = null;
			}
			if (singleton == null) {
				// This class never resets status, so after one failed creation every later call
				// throws IllegalStateException.
				if (status == Status.INITIALISATIONERROR) {
					// a failed initialisation is not retried
					LOG.debug("Cache initialisation error. No cache manager returned.");
					throw new IllegalStateException("Cache initialisation error. ");
				} else {
					LOG.debug("Creating new CacheManager with default config");
					try {
						status = Status.INITIALIZING;
						singleton = new CacheManager();
						status = Status.ALIVE;
					} catch (CacheException e) {
						status = Status.INITIALISATIONERROR;
						LOG.error("Error during cache initialization. No cache used. " + e.getMessage());
						throw e;
					}
				}
			} else {
				LOG.debug("Attempting to create an existing singleton. Existing singleton returned.");
			}
			return singleton;
		}
	}

	/**
	 * When a manager exists, its state decides the result; the stored status only applies before
	 * creation or after a failure.
	 */
	public static Status getStatus() {
		Status toReturn;
		if (singleton == null) {
			toReturn = status;
		} else if (singleton.isShutDown()) {
			toReturn = Status.SHUTDOWN;
		} else {
			toReturn = Status.ALIVE;
		}
		return toReturn;
	}
}
