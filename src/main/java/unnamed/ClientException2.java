package unnamed;

/**
 * A client-side failure with its error code, and the cause when there is one.
 */
public class ClientException2 extends Exception {
    private final int code;

    public ClientException2(int code, Throwable cause) {
        super("Error " + code, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
