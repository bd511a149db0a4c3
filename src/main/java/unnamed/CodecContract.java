package unnamed;

/**
 * Makes protected values from bytes and text: secrets (Fraction) and protected data (Content).
 */
public interface CodecContract {
    Fraction newBinaryDecoder(byte[] bytes, boolean flag);

    Fraction newStringDecoder(String text, String charsetName);

    Content newBinaryEncoder(byte[] bytes, boolean flag);

    Fraction fromString(String text);
}
