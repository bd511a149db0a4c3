package unnamed;

/**
 * Sizes of ASN.1 length fields.
 */
public final class VarInt {
    private VarInt() {
    }

    /** Bytes taken by the length field of a content of the given length. */
    public static int encodedLength(int length) {
        return DerLength.sizeOf(length);
    }
}
