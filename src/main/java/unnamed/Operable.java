package unnamed;

/**
 * Something that works on tensors of type T (the convolution layers, {@link Ring}).
 */
public interface Operable<T extends Element2<T>> {
}
