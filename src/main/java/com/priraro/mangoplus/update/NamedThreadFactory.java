/*
 * Names each pool thread with a counter that starts at 0; the atomic counter keeps numbers
 * distinct when threads are created concurrently.
 */
package com.priraro.mangoplus.update;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedThreadFactory implements ThreadFactory {
	
	private final AtomicInteger threadCount = new AtomicInteger();

	@Override
	public Thread newThread(Runnable runnable) {
		return new Thread(runnable, "myThreadPool thread : " + threadCount.getAndIncrement());
	}
}
