/*
 * Turns a Single into a Publisher2 whose items come from the Stream the mapper returns for the
 * single's value. Each subscription subscribes the source afresh with a new FlattenStreamObserver,
 * which holds the downstream subscriber and the mapper.
 */
package unnamed;

import java.util.stream.Stream;

public final class StreamFlatMapSource<T, R> extends Publisher2<R> {

    final Single<T> source;

    final Function<? super T, ? extends Stream<? extends R>> mapper;

    public StreamFlatMapSource(Single<T> source, Function<? super T, ? extends Stream<? extends R>> mapper) {
        this.source = source;
        this.mapper = mapper;
    }


    @Override
    protected void subscribeActual(@NonNull2 Subscriber<? super R> downstream) {
        source.subscribe(new FlattenStreamSource.FlattenStreamObserver<>(downstream, mapper));
    }
}
