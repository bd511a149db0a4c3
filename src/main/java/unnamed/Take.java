package unnamed;

public final class Take<T> extends um2<T> {

    final cg7<T> source;

    final long limit;

    public Take(cg7<T> source, long limit) {
        this.source = source;
        this.limit = limit;
    }

    @Override
    protected void P6(Subscriber<? super T> s) {
        // Each subscriber gets a fresh ws2.a holding s and limit.
        source.c(new ws2.a<>(s, limit));
    }

}
