/*
 * Makes threads named from a prefix and a counter starting at 0, e.g. "io-0", "io-1".
 */
package com.nortavan.feelu.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 按名称编号并设置优先级的线程工厂
 */

public class MyThreadFactory implements ThreadFactory
{
	private String threadName;
	private int threadLevel;
	private final AtomicInteger mNumber = new AtomicInteger();
	
	public MyThreadFactory(String mithreadname,int mithreadlevel){
		threadName = mithreadname;
		threadLevel = mithreadlevel;
	}
	
	@Override
	public Thread newThread(Runnable r)
	{
		return new Thread(r,threadName+"-"+mNumber.getAndIncrement()){

			@Override
			public void run()
			{
				// setThreadPriority changes the calling thread, so it must run here, inside the
				// new thread.
				android.os.Process.setThreadPriority(threadLevel);
				super.run();
			}
		};
	}

}
