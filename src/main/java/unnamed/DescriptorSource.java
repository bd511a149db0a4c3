package unnamed;

/**
 * A stage that finds points in an image and describes each one: a descriptor of type D per point.
 */
public interface DescriptorSource<I extends ImageBase<I>, D> extends TypedInputStage<I> {
    /** The class of the descriptors. */
    Class<D> getOutputClass();

    /** A new descriptor of the length this stage writes. */
    D getOutputType();

    /** The descriptor of point index. */
    D descriptorAt(int index);
}
