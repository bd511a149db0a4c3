package unnamed;

/** Raised inside the token SDK; callers catch it by type. */
public class EngineUnavailableException extends Exception {
    public EngineUnavailableException(String message) {
        super(message);
    }
}
