package unnamed;

/**
 * Something that can make a fresh instance of itself with the same settings, for images of type T.
 */
public interface Instantiator<T extends ImageBase<T>> {
    Instantiator<T> newInstance();
}
