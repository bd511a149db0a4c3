/*
 * Logback filter that denies events below the configured level and stays neutral for the rest. An
 * unknown level name yields null, and start then leaves the filter stopped, in which case every
 * event is neutral.
 */
package unnamed;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.classic.Level;
import ch.qos.logback.core.filter.Filter;
import ch.qos.logback.core.spi.FilterReply;

public class MarkerFilter extends Filter<ILoggingEvent> {
	Level marker;

	@Override
	public FilterReply decide (ILoggingEvent event) {
		if (!isStarted()) {
			return FilterReply.NEUTRAL;
		}
		if (event.getLevel().isGreaterOrEqual(marker)) {
			return FilterReply.NEUTRAL;
		} else {
			return FilterReply.DENY;
		}
	}

	public void setMarkerName (String name) {
		marker = Level.toLevel(name, null);
	}

	@Override
	public void start () {
		if (marker != null) {
			super.start();
		}
	}
}
