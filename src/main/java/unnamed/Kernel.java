package unnamed;

/**
 * A kernel given as a function: the weight at distance x from its centre.
 */
public interface Kernel {
    float weight(float x);
}
