package unnamed;

/**
 * A feature descriptor of signed bytes.
 */
public class SignedByteVector {
    public byte[] values;

    public SignedByteVector(int size) {
        values = new byte[size];
    }
}
