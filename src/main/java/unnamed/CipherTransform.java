package unnamed;

/**
 * A block transform with padding: the padded form of a ByteTransform2.
 */
public interface CipherTransform extends ByteTransform2 {
}
