package unnamed;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

/**
 * Joins a CompletionStage's whenComplete callback to an observer that may be disposed first.
 */
public final class CompletionStageBridge {
    private CompletionStageBridge() {
    }

    /**
     * Holds the callback to run when the stage completes; clearing it (dispose) makes the
     * completion go nowhere.
     */
    static final class Slot<T> extends AtomicReference<BiConsumer<T, Throwable>> implements BiConsumer<T, Throwable> {
        private static final long serialVersionUID = 4665335664328839859L;

        @Override
        public void accept(T value, Throwable error) {
            BiConsumer<T, Throwable> inner = get();
            if (inner != null) {
                inner.accept(value, error);
            }
        }
    }
}
