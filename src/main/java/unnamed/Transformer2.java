/*
 * Functional contract that turns a non-null Single of one type into a non-null Source2 of another.
 */
package unnamed;

@FunctionalInterface
public interface Transformer2<Upstream, Downstream> {

    @NonNull2
    Source2<Downstream> transform(@NonNull2 Single<Upstream> source);

}
