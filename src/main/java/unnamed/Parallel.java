package unnamed;

import java.util.concurrent.ForkJoinPool;
import java.util.function.BiConsumer;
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

    /**
     * Calls body for each index from start (inclusive) to end (exclusive), in parallel. The range is split
     * into blocks of at least minBlock indexes; each block takes its own object from the pool (acquired
     * while holding the pool's lock) and hands it to the body with each of its indexes.
     */
    public static <T> void loopFor(int start, int end, int minBlock, ObjectPool2<T> workers, BiConsumer<T, Integer> body) {
        int threads = pool.getParallelism();
        int blockSize = Math.max(Math.max(1, minBlock), (end - start + threads - 1) / Math.max(1, threads));
        int blocks = (end - start + blockSize - 1) / blockSize;
        loopFor(0, Math.max(0, blocks), block -> {
            T state;
            synchronized (workers) {
                state = workers.acquire();
            }
            int blockEnd = Math.min(end, start + (block + 1) * blockSize);
            for (int index = start + block * blockSize; index < blockEnd; index++)
                body.accept(state, index);
        });
    }

    /**
     * Splits the range from start (inclusive) to end (exclusive) into blocks, one per thread, and calls body once for
     * each block with its own object from the pool and the block's range; the pool's objects are reused by the
     * next call.
     */
    public static <T> void runWithBuffers(int start, int end, ObjectPool2<T> workers, RangeBody<T> body) {
        int threads = pool.getParallelism();
        int blockSize = Math.max(1, (end - start + threads - 1) / Math.max(1, threads));
        int blocks = (end - start + blockSize - 1) / blockSize;
        loopFor(0, Math.max(0, blocks), block -> {
            T state;
            synchronized (workers) {
                state = workers.acquire();
            }
            body.run(state, start + block * blockSize, Math.min(end, start + (block + 1) * blockSize));
        });
        workers.reset();
    }

    /** The body of a loop over a block of indexes. */
    public interface RangeBody<T> {
        void run(T state, int from, int to);
    }

    /** Makes the objects of a pool. */
    public interface Factory<T> {
        T newInstance();
    }

    /** Readies an object of a pool for reuse. */
    public interface Resetter<T> {
        void reset(T object);
    }
}
