package unnamed;

import java.util.function.IntConsumer;
import java.util.stream.IntStream;

/**
 * Runs the body of a loop for each index of a range, the indexes spread over the common fork-join pool.
 */
public class Parallel {
    /** Calls body for each index from start (inclusive) to end (exclusive), in parallel. */
    public static void loopFor(int start, int end, IntConsumer body) {
        IntStream.range(start, end).parallel().forEach(body);
    }
}
