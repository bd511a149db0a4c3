package unnamed;

/**
 * Formats the value of an event.
 *
 */
public class ValueFormatter extends AbstractFormatter {
	@Override
    public String format(final LogEvent event) {
		return event.getValue().toString();
	}

}
