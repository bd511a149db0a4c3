package unnamed;

/**
 * One QR code found in an image: the text it holds.
 */
public class QrDetection {
    public final String message;

    public QrDetection(String message) {
        this.message = message;
    }
}
