package unnamed;

/**
 * A function of tensors of type T: reads first and writes its result into second.
 */
public interface BaseCombiner<T> {
    void combine(T first, T second);
}
