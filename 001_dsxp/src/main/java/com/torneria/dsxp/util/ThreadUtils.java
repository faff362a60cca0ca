package com.torneria.dsxp.util;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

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
		 * Threads are named name-0, name-1 and so on, also when created concurrently.
		 */
		private final AtomicInteger id = new AtomicInteger();

		public NamedThreadFactory(String name) {
			this.name = name;
		}

		@Override
		public Thread newThread(Runnable r) {
			String name = this.name + "-" + id.getAndIncrement();
			return new Thread(r, name);
		}
	}

	public static void sleepMs(int duration) {
		try {
			Thread.sleep(duration);
		} catch (InterruptedException e) {
			// An interrupt ends the sleep early. The stack trace is printed and the interrupt
			// status restored, so the caller can still see it.
			e.printStackTrace();
			Thread.currentThread().interrupt();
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
