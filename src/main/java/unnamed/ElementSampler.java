package unnamed;

/**
 * Reads values out of an n-dimensional grid by their coordinates; each kind of element has its own sub-interface
 * ({@link FloatSampler}). FloatSampler called it Sampler, the name of the filter sampler that the gradient files use.
 */
public interface ElementSampler {

    /** The primitive type of the values read (float.class for a FloatSampler). */
    Class elementType();
}
