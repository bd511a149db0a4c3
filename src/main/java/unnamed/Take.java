package unnamed;

public final class Take<T> extends CompactFlux<T> {

    final CompactPublisher<T> source;

    final long limit;

    public Take(CompactPublisher<T> source, long limit) {
        this.source = source;
        this.limit = limit;
    }

    @Override
    protected void P6(Subscriber<? super T> s) {
        // Each subscriber gets a fresh TakeSupport.TakeSubscriber holding s and limit.
        source.c(new TakeSupport.TakeSubscriber<>(s, limit));
    }

}
