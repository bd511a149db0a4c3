/*
 * Wraps an Android Looper in a HandlerScheduler so work runs on that Looper's thread. It also
 * exposes a single main-thread scheduler that SchedulerPlugins can replace, once when it is first
 * initialized and again on each mainThread call.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

/**
 * 与安卓 Looper 线程相关的 Scheduler。
 */
public final class LooperSchedulers {
  private LooperSchedulers() {
    throw new AssertionError("No instances.");
  }

  /**
   * 将 Looper 转换为 Scheduler。
   */
  public static Scheduler forLooper(Looper looper) {
    return forLooper(looper, true);
  }

  /**
   * 将 Looper 转换为 Scheduler。
   */
  @SuppressLint("NewApi")
  public static Scheduler forLooper(Looper looper, boolean async) {
    if (looper == null) {
      throw new NullPointerException("looper == null");
    }
    // A new Handler is made on each call, so two schedulers for the same Looper are distinct
    // objects.
    return new HandlerScheduler(new Handler(looper), async);
  }

  /**
   * SchedulerPlugins.initialize receives a callable rather than a scheduler, so a plugin can swap
   * the default before it is ever built.
   */
  private static final Scheduler MAIN_SCHEDULER =
      SchedulerPlugins.initialize(() -> defaultScheduler());

  /**
   * 一个在应用程序主线程运行的 {@linkplain Scheduler scheduler}。
   */
  public static Scheduler mainThread() {
    return SchedulerPlugins.onMainThreadScheduler(MAIN_SCHEDULER);
  }

  private static Scheduler defaultScheduler() throws Exception {
    return MainSchedulerHolder.MAIN_SCHEDULER;
  }

  /**
   * The holder class defers creating the main-looper Handler until defaultScheduler first reads
   * this field.
   */
  private static final class MainSchedulerHolder {
    static final Scheduler MAIN_SCHEDULER = new HandlerScheduler(new Handler(Looper.getMainLooper()), true);
  }
}
