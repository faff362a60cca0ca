package com.torneria.dsxp.util;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread Tools
 */
public class ThreadUtils {

	public static String threadName() {
		return Thread.currentThread().getName();
	}

	public static class NamedThreadFactory implements ThreadFactory {

		private final String name;
		/**
		 * This is a plain counter, so threads are named name-0, name-1 and so on.
		 */
		private int id = 0;

		public NamedThreadFactory(String name) {
			this.name = name;
		}

		@Override
		public Thread newThread(Runnable r) {
			String name = this.name + "-" + (id++);
			return new Thread(r, name);
		}
	}

	public static void sleepMs(int duration) {
		try {
			Thread.sleep(duration);
		} catch (InterruptedException e) {
			// An interrupt ends the sleep early. Only the stack trace is printed.
			e.printStackTrace();
		}
	}

    public static ThreadPoolExecutor createThreadPool(String name, int coreSize, int maxSize) {
        // With an unbounded queue, extra tasks wait in the queue instead of growing the pool past
        // coreSize. Idle threads above the core size exit after 1000 ms.
        return new ThreadPoolExecutor(coreSize, maxSize,
                1000, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<>(),
                new NamedThreadFactory(name));
    }

    public static Thread run(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.start();
        return thread;
    }
}
