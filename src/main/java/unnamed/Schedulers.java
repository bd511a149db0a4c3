/*
 * Owns the process-wide default schedulers and hands them out. The static initializer builds the
 * io, computation, single and new-thread instances by giving a supplier to an ErrorReporter2 init
 * hook, and it takes the trampoline instance directly. Each accessor passes the stored instance
 * through an ErrorReporter2 hook on every call, except trampoline, which returns it unchanged.
 * start and shutdown act on the results of all five accessors and then on SchedulerPools. The
 * fromExecutor methods wrap the caller's Executor in a new ExecutorScheduler on each call.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class Schedulers {

    // The default instances

    @NonNull2
    static final Scheduler computationScheduler;

    @NonNull2
    static final Scheduler ioScheduler;

    @NonNull2
    static final Scheduler singleScheduler;

    @NonNull2
    static final Scheduler newThreadScheduler;

    @NonNull2
    static final Scheduler trampolineScheduler;

    static {
        ioScheduler =  ErrorReporter2.initIoScheduler(new IoSupplier());
        computationScheduler =  ErrorReporter2.initComputationScheduler(new ComputationSupplier());
        singleScheduler =  ErrorReporter2.initSingleScheduler(new SingleSupplier());
        trampolineScheduler = TrampolineScheduler.instance();
        newThreadScheduler =  ErrorReporter2.initNewThreadScheduler(new NewThreadSupplier());
    }

    private Schedulers() {
        // Throws, so the class cannot be instantiated even by reflection.
        throw new IllegalStateException("No instances!");
    }

    @NonNull2
    public static Scheduler computation() {
        return  ErrorReporter2.onComputationScheduler(computationScheduler);
    }

    @NonNull2
    public static Scheduler fromExecutor(@NonNull2 Executor executor) {
        // Passes false for both the interruptibleWorker and fair arguments.
        return new ExecutorScheduler(executor, false, false);
    }

    @NonNull2
    public static Scheduler fromExecutorWithFlag(@NonNull2 Executor executor, boolean interruptibleWorker) {
        return new ExecutorScheduler(executor, interruptibleWorker, false);
    }

    @NonNull2
    public static Scheduler fromExecutorWithFlags(
            @NonNull2 Executor executor,
            boolean interruptibleWorker,
            boolean fair) {
        return new ExecutorScheduler(executor, interruptibleWorker, fair);
    }

    @NonNull2
    public static Scheduler single() {
        return  ErrorReporter2.onSingleScheduler(singleScheduler);
    }

    @NonNull2
    public static Scheduler newThread() {
        return  ErrorReporter2.onNewThreadScheduler(newThreadScheduler);
    }

    public static void start() {
        // Going through the accessors means a scheduler substituted by an ErrorReporter2 hook is
        // the one that gets started; shutdown follows the same order.
        computation().start();
        single().start();
        newThread().start();
        io().start();
        trampoline().start();
        
        SchedulerPools.start();
    }

    @NonNull2
    public static Scheduler io() {
        return  ErrorReporter2.onIoScheduler(ioScheduler);
    }

    public static void shutdown() {
        computation().shutdown();
        single().shutdown();
        newThread().shutdown();
        io().shutdown();
        trampoline().shutdown();
        
        SchedulerPools.shutdown();
    }

    @NonNull2
    public static Scheduler trampoline() {
        return trampolineScheduler;
    }

    /**
     * The holder creates its scheduler only when the class is first initialized, which happens on
     * the first call to IoSupplier.get. Class initialization guarantees it is created once, even
     * when threads race. The other holders follow the same pattern.
     */
    static final class IoHolder {
        static final Scheduler instance = new IoScheduler();
    }

    /**
     * Lets the init hook obtain the instance without building it until get is called.
     */
    static final class IoSupplier implements Supplier3<Scheduler> {
        @Override
        public Scheduler get() {
            return IoHolder.instance;
        }
    }

    static final class ComputationHolder {
        static final Scheduler instance = new ComputationScheduler();
    }

    static final class ComputationSupplier implements Supplier3<Scheduler> {
        @Override
        public Scheduler get() {
            return ComputationHolder.instance;
        }
    }

    static final class SingleHolder {
        static final Scheduler instance = new SingleScheduler();
    }

    static final class SingleSupplier implements Supplier3<Scheduler> {
        @Override
        public Scheduler get() {
            return SingleHolder.instance;
        }
    }
    static final class NewThreadHolder {
        static final Scheduler instance = new NewThreadScheduler();
    }

    static final class NewThreadSupplier implements Supplier3<Scheduler> {
        @Override
        public Scheduler get() {
            return NewThreadHolder.instance;
        }
    }
}
