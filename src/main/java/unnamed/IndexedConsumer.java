/*
 * Callback that receives each value together with its index; NoOpConsumer ignores both and is
 * Serializable.
 */
package unnamed;

import java.io.Serializable;

public interface IndexedConsumer<T> {
    public void accept(int index, T value);
    public static class NoOpConsumer<T> implements IndexedConsumer<T>, Serializable {
        @Override
        public void accept(int index, T value){}
    }
}
