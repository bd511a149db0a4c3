package unnamed;

/**
 * Reads a UPN QR payment code: its text is one field a line, in the order of the UPN payment slip (header, payer's
 * IBAN, deposit, withdrawal, payer's reference, name, street and city, amount as 11 digits of cents, payment date,
 * urgency, purpose code, purpose, deadline, payee's IBAN, reference, name, street and city, checksum). A field the text
 * lacks reads as null.
 */
public class PaymentCodeParser {

    public static final String SUPPORTED_PAYMENT_SLIP = "UPNQR";

    public enum ReferenceField {
        DEBTOR_REFERENCE(4),
        CREDITOR_REFERENCE(15);

        final int line;

        ReferenceField(int line) {
            this.line = line;
        }
    }

    private final String[] lines;

    public PaymentCodeParser(String text) {
        lines = text == null ? new String[0] : text.split("\r?\n", -1);
    }

    private String line(int index) {
        return index < lines.length ? lines[index] : null;
    }

    public String getPaymentSlip() {
        return line(0) == null ? "" : line(0);
    }

    public String getReference(ReferenceField field) {
        return line(field.line);
    }

    public String getAmount() {
        return line(8);
    }

    public String getExecutionDate() {
        return line(9);
    }

    public String getStatisticsCode() {
        return line(11);
    }

    public String getPaymentDetails() {
        return line(12);
    }

    public String getCreditorAccount() {
        return line(14);
    }

    public String getCreditorName() {
        return line(16);
    }

    public String getCreditorAddress() {
        return line(17);
    }

    public String getCreditorCity() {
        return line(18);
    }
}
