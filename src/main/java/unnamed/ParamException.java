package unnamed;

/** Raised inside the token SDK; callers catch it by type. */
public class ParamException extends Exception {
    public ParamException(String message) {
        super(message);
    }
}
