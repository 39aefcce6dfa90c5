/*
 * Hands Runnables to one lazily created fixed thread pool with twice as many threads as
 * processors; shutdownNow stops it.
 */
package com.dorvara.itop.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncPool {
	private ExecutorService service;
	private static AsyncPool manager;

	private AsyncPool() {
		int processors = Runtime.getRuntime().availableProcessors();
		// Eight processors give sixteen threads; extra tasks wait in the pool's queue.
		service = Executors.newFixedThreadPool(processors * 2);
	}

	public static AsyncPool getAsyncPool() {
		if (manager == null) {
			manager = new AsyncPool();
		}
		return manager;
	}

	public void addTask(Runnable runnable) {
		service.submit(runnable);
	}

	public void shutdownNow() {
		service.shutdownNow();
	}

}
