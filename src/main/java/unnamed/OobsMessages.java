/*
 * Holds five public string constants whose values are their own field names prefixed with OOBS_.
 * Because they are compile-time constants, the compiler copies their values into any code that
 * references them.
 */
package unnamed;

public class OobsMessages {
    public static final String ERROR_MESSAGE = "OOBS_ERROR_MESSAGE";

    public static final String USER_TO_PROVIDER_MESSAGE = "OOBS_USER_TO_PROVIDER_MESSAGE";

    public static final String VERIFY_TRANSACTION_RESPONSE = "OOBS_VERIFY_TRANSACTION_RESPONSE";

    public static final String SIGNING_TRANSACTION_RESPONSE = "OOBS_SIGNING_TRANSACTION_RESPONSE";

    public static final String GENERIC_OUTGOING_MESSAGE = "OOBS_GENERIC_OUTGOING_MESSAGE";
}
