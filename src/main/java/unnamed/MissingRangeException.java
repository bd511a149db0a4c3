package unnamed;

/**
 * A payment code without a data object in a range of ids where one must be.
 */
public class MissingRangeException extends ValidationException {
    private final transient KeyRange range;

    public MissingRangeException(KeyRange range) {
        super(9, "No entry in " + range);
        this.range = range;
    }

    public KeyRange getRange() {
        return range;
    }
}
