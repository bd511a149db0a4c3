package unnamed;

/**
 * A payment code read by the camera; its type is the header line of the slip.
 */
public class QrContentParser extends PaymentCodeParser {
    public static final String expectedType = SUPPORTED_PAYMENT_SLIP;

    public QrContentParser(String text) {
        super(text);
    }

    public String getType() {
        return getPaymentSlip().trim();
    }
}
