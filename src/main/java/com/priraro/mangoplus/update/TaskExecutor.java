/*
 * Shared pool for background tasks. Up to 5 threads run at once, then up to 10 tasks wait in the
 * queue, and only then do extra threads start, up to 100. Extra threads exit after 10 s idle.
 * Beyond that limit, execute throws RejectedExecutionException.
 */
package com.priraro.mangoplus.update;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
	
	private static int coreSize = 5;
	private static int maxSize = 100;
	private static int keepAliveTime = 10 * 1000;
	private static BlockingQueue workQueue = new ArrayBlockingQueue(10);
	private static ThreadFactory threadFactory = new NamedThreadFactory();
	private static ThreadPoolExecutor executor = new ThreadPoolExecutor(coreSize, maxSize, keepAliveTime, 
											TimeUnit.MILLISECONDS, workQueue, threadFactory);
	
	public static void execute(Runnable runnable) {
		executor.execute(runnable);
	}
}
