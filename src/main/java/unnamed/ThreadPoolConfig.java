/*
 * Static threading settings layered over Parallel: setThreads forwards the count and switches
 * parallel mode on only for counts above 1, and getThreadCount reports the pool's parallelism only
 * while that mode is on, otherwise 1.
 */
package unnamed;

public class ThreadPoolConfig extends Parallel
{
  public static int maxThreadCount = 10000;
  public static boolean parallelEnabled = true;

  public static void setThreads(int threadCount)
  {
    Parallel.setThreads(threadCount);
    // A count of 1 or less turns parallel mode off, so getThreadCount reports 1 whatever the
    // pool's parallelism.
    parallelEnabled = threadCount > 1;
  }
  public static int getThreadCount()
  {
    if (parallelEnabled)
      return getPool().getParallelism();
    return 1;
  }
  public static boolean isParallel()
  {
    return parallelEnabled;
  }
}
