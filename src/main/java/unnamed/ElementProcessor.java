package unnamed;

/**
 * An image derivative: takes images of type T and writes derivatives of type D. Its one sub-interface
 * (QuintCallback, the second derivatives from the two gradients) holds the call; no caller names more.
 */
public interface ElementProcessor<T extends ImageBase<T>, D extends ImageBase<D>> {
}
