/*
 * Wraps a ReentrantLock with helpers that run a Runnable or Computation while holding it, either
 * by blocking or with a millisecond timeout. The blocking helpers always unlock in finally. The
 * timed helpers unlock only when tryLock succeeded, and treat an interrupt as a failed attempt.
 * lock and unlock are exposed for callers that manage the lock themselves, and because the lock is
 * reentrant the owning thread may nest calls.
 */
package unnamed;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class TimedLock {
    @FunctionalInterface
    public interface Computation<T> {
        T compute();
    }
    @FunctionalInterface
    public interface NullableComputation<T> {
        @Nullable2
        T compute();
    }
    public static class LockResult<T> {
        /**
         * True if the lock was acquired and result is valid.
         */
        public boolean locked = false;
        /**
         * If the lock was acquired, the computation result.
         */
        public T value;
    }
    protected ReentrantLock lock;
    public TimedLock() {
        this.lock = new ReentrantLock();
    }


    public boolean isLocked() {
        return lock.isLocked();
    }
    public void lock() {
        lock.lock();
    }

    public boolean tryLock(long timeoutMs) {
        try {
            return lock.tryLock(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ie) {
            return false;
        }
    }

    public void runLocked(Runnable runnable) {
        lock.lock();
        try {
            runnable.run();
        }
        finally {
            lock.unlock();
        }
    }
    public boolean tryRunLocked(long timeoutMs, Runnable runnable) {
        // locked records whether an unlock is owed. A timed-out or interrupted tryLock therefore
        // never reaches unlock, which would throw IllegalMonitorStateException.
        boolean locked = false;
        try {
            if (lock.tryLock(timeoutMs, TimeUnit.MILLISECONDS)) {
                locked = true;
                runnable.run();
                // true means the runnable completed. An exception thrown by it propagates after
                // the finally block unlocks.
                return true;
            }
        } catch (InterruptedException ie) {
            // do nothing
        }
        finally {
            if (locked) {
                lock.unlock();
            }
        }
        return false;
    }
    public <T> LockResult<T> tryComputeLocked(long timeoutMs, Computation<T> computation) {

            LockResult<T> result = new LockResult<>();
            boolean locked = false;
            try {
                // The assignment inside the condition stores the tryLock outcome in result.locked.
                // On a timeout the result has locked false and value null.
                if (result.locked = lock.tryLock(timeoutMs, TimeUnit.MILLISECONDS)) {
                    locked = true;
                    result.value = computation.compute();
                }
            } catch (InterruptedException ie) {
                // An interrupt gives the same result as a timeout: locked false and no value.
                result.locked = false;
            }
            finally {
                if (locked) {
                    lock.unlock();
                }
            }

            return result;
        }
    public <T> T computeLocked(Computation<T> computation) {
        lock.lock();
        try {
            // The lock is released after compute returns or throws, so the value is produced while
            // the lock is held.
            return computation.compute();
        }
        finally {
            lock.unlock();
        }
    }
    /**
     * Returns null both when the lock is not obtained and when the computation itself returns
     * null. tryComputeLocked keeps these cases apart through LockResult.locked.
     */
    @Nullable2
    public <T> T tryComputeNullable(long timeoutMs, NullableComputation<T> computation) {
        boolean locked = false;
        try {
            if (lock.tryLock(timeoutMs, TimeUnit.MILLISECONDS)) {
                locked = true;
                return computation.compute();
            }
        } catch (InterruptedException ie) {
            // do nothing
        }
        finally {
            if (locked) {
                lock.unlock();
            }
        }
        return null;
    }

    @Nullable2
    public <T> T computeNullableLocked(NullableComputation<T> computation) {
        lock.lock();
        try {
            return computation.compute();
        }
        finally {
            lock.unlock();
        }
    }
    /**
     * Each lock call or successful tryLock needs one matching unlock from the same thread.
     * Otherwise ReentrantLock throws IllegalMonitorStateException.
     */
    public void unlock() {
        lock.unlock();
    }
}
