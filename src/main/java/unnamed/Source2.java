package unnamed;

/**
 * The single-value source a Transformer2 produces.
 */
public interface Source2<T> extends SingleSource<T> {
}
