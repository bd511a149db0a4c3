package unnamed;

import java.util.Objects;

/**
 * A Flux operator built on an upstream Publisher.
 */
public abstract class AbstractOperator<T, U> extends Flux<U> {
    protected final Publisher<T> source;

    protected AbstractOperator(Publisher<T> source) {
        this.source = Objects.requireNonNull(source, "source is null");
    }
}
