package unnamed;

/**
 * A view of the values of a data sequence against a model, as an array of type A.
 */
public interface DataView<A, M> {
    /** Readies the view for a sequence of dataLength values and a model of modelLength; false when it can't. */
    boolean prepare(int dataLength, int modelLength);

    A getData();

    int getLength();
}
