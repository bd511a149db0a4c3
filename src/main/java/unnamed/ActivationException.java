package unnamed;

/** A token or fingerprint key that is not activated (yet) was used. */
public class ActivationException extends CodedException2 {
    public ActivationException(String message) {
        super(1000, 0, message);
    }
}
