/*
 * Runs submitted Runnables on one shared ThreadPoolExecutor, normally reached through the static
 * instance that getIntance returns. Threads come from MyThreadFactory at the default Android
 * priority. The work queue is unbounded, so at most four threads run tasks at once and later tasks
 * wait in the queue rather than starting the extra two threads.
 */
package com.nortavan.feelu.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池对象
 * 
 */
public class MyThreadPool {
	private static MyThreadPool threadPool = new MyThreadPool();

	public static MyThreadPool getIntance() {
		if (threadPool == null) {
			threadPool = new MyThreadPool();
		}
		return threadPool;
	}

	// 核心数
	private static final int POOL_SIZE = 4;
	// 线程池最大数
	private static final int MAX_POOL_SIZE = 6;
	// 当前线程数大于核心线程数时，由该参数决定的终止此线程的等待时间
	private static final int KEEP_ALIVE_TIME = 4;

	private final Executor mExecutor;

	public MyThreadPool() {
		// MyThreadFactory takes an Android thread priority, not a Java one: normal, as the UI thread has.
		ThreadFactory factory = new MyThreadFactory("thread-pool", android.os.Process.THREAD_PRIORITY_DEFAULT);
		BlockingQueue<Runnable> workQueue = new LinkedBlockingDeque<Runnable>();
		mExecutor = new ThreadPoolExecutor(POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS, workQueue,
				factory);
	}

	/**
	 * Uses execute, so the caller gets no Future to wait on or to read a result from.
	 */
	public void submit(Runnable command) {
		mExecutor.execute(command);
	}
}
