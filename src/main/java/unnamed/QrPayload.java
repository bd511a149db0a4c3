package unnamed;

/**
 * A payment code read from an image; its format is the header line of the slip.
 */
public class QrPayload extends PaymentCodeParser {
    public static final String SUPPORTED_FORMAT = SUPPORTED_PAYMENT_SLIP;

    public QrPayload(String text) {
        super(text);
    }

    public String getFormat() {
        return getPaymentSlip().trim();
    }
}
