package unnamed;

/**
 * A payment code with a data object outside the ids its format allows.
 */
public class FormattedMessage extends ValidationException {
    private final transient KeyRange range;

    public FormattedMessage(KeyRange range) {
        super(8, "Entry outside " + range);
        this.range = range;
    }

    public KeyRange getRange() {
        return range;
    }
}
