package unnamed;

/**
 * An operator that exposes the source it was built on.
 */
public interface SourceProvider<T> {
    SingleSource<T> source();
}
