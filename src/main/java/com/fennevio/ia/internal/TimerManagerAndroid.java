/*
 * Runs delayed TimerCallback tasks on a dedicated looper thread. The constructor starts that
 * thread and waits on lock until run has set handler, so schedule and cancel can use handler as
 * soon as construction returns.
 */
package com.fennevio.ia.internal;

import android.os.Handler;
import android.os.Looper;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public final class TimerManagerAndroid
	implements Runnable
{
	private static final Logger2 LOG =
		LoggerFactory.getLogger(TimerCallback.class);

	private Handler handler	= null;
	private Object	lock	= new Object();


	public TimerManagerAndroid()
	{
		synchronized (lock)
		{
			new Thread(this).start();

			// The loop rechecks handler, so after a spurious wakeup or a logged interrupt it keeps
			// waiting.
			while (handler == null)
			{
				try
				{
					lock.wait();
				}
				catch (final InterruptedException e)
				{
					LOG.warn("TimerManagerAndroid", e.toString());
				}
			}
		}
	}

	@Override
	public final void run()
	{
		synchronized (lock)
		{
			Looper.prepare();
			// Bound to this thread's looper, so callbacks run on this timer thread.
			handler = new Handler(Looper.myLooper());
			lock.notify();
		}

		Looper.loop();
	}

	public final void cancel(final TimerCallback callback)
	{
		handler.removeCallbacks(callback);
	}

	public final void schedule(final TimerCallback callback, final long delay)
	{
		if (delay < 0)
		{
			throw new IllegalArgumentException(
				"Trying to register timer with a negative timeout value.");
		}

		// Dropping any pending post of the same callback first means rescheduling replaces the
		// earlier timer instead of running it twice.
		handler.removeCallbacks(callback);
		handler.postDelayed(callback, delay);
	}
}
