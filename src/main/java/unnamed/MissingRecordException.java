package unnamed;

/**
 * A node of a kind that no record handler knows.
 */
public class MissingRecordException extends ValidationException {
    public MissingRecordException(int kind) {
        super(7, "No record handler for kind " + kind);
    }
}
