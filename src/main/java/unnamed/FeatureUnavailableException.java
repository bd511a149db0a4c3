package unnamed;

/**
 * A feature that the device or the configuration does not offer.
 */
public class FeatureUnavailableException extends UnsupportedOperationException {

    private static final long serialVersionUID = 1L;

    public FeatureUnavailableException(String message) {
        super(message);
    }
}
