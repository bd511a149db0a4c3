package unnamed;

/**
 * Guards blocking waits: with failOnBlockingSchedulerThread set, a blocking call on a thread of
 * the computation or single scheduler throws instead of stalling it.
 */
public final class BlockingGuard {
    public static volatile boolean failOnBlockingSchedulerThread;

    private BlockingGuard() {
    }

    public static void verifyNonBlocking() {
        if (failOnBlockingSchedulerThread) {
            String name = Thread.currentThread().getName();
            if (name.startsWith("Computation-") || name.startsWith("Single-")) {
                throw new IllegalStateException("Attempt to block on a Scheduler " + name
                        + " that doesn't support blocking operators as they may lead to deadlock");
            }
        }
    }
}
