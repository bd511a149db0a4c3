package unnamed;

/**
 * One QR code read from a camera frame: the text it holds.
 */
public class QrResult {
    public final String text;

    public QrResult(String text) {
        this.text = text;
    }
}
