package unnamed;

/**
 * What is known about one QR code: its error correction level and its data mask, read from the format information.
 */
public class QrCode {
    public ErrorLevel errorLevel = ErrorLevel.L;
    public QrMask mask = QrMask.NO_MASK;

    /** Error correction level with the two bits that stand for it in the format information. */
    public enum ErrorLevel {
        L(0b01), M(0b00), Q(0b11), H(0b10);

        public final int value;

        ErrorLevel(int value) {
            this.value = value;
        }

        public static ErrorLevel lookup(int value) {
            for (ErrorLevel level : values()) {
                if (level.value == value) {
                    return level;
                }
            }
            throw new IllegalArgumentException("Unknown error level: " + value);
        }
    }
}
