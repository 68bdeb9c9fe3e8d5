/*
 * Stand-in for the thread helpers of the maker's common library, which can't be had.
 */
package com.sydador.common.lang.threads;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class Threads {

	private Threads() {
	}

	/**
	 * Threads made by this factory are daemons, so they never keep the JVM alive.
	 */
	public static ThreadFactory newDaemonThreadFactory() {
		return runnable -> {
			Thread thread = Executors.defaultThreadFactory().newThread(runnable);
			thread.setDaemon(true);
			return thread;
		};
	}
}
