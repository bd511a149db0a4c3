package unnamed;

import java.util.concurrent.ForkJoinPool;
import java.util.function.IntConsumer;
import java.util.stream.IntStream;

/**
 * Runs the body of a loop for each index of a range, the indexes spread over a fork-join pool
 * (the common pool unless a thread count is set).
 */
public class Parallel {
    private static ForkJoinPool pool = ForkJoinPool.commonPool();
    private static int verbosity;

    /** Calls body for each index from start (inclusive) to end (exclusive), in parallel. */
    public static void loopFor(int start, int end, IntConsumer body) {
        if (pool == ForkJoinPool.commonPool()) {
            IntStream.range(start, end).parallel().forEach(body);
        } else {
            pool.submit(() -> IntStream.range(start, end).parallel().forEach(body)).join();
        }
    }

    /** Runs loops on a pool of this many threads from now on. */
    public static void setThreads(int threadCount) {
        pool = new ForkJoinPool(Math.max(1, threadCount));
    }

    public static ForkJoinPool getPool() {
        return pool;
    }

    public static void setVerbosity(int level) {
        verbosity = level;
    }
}
