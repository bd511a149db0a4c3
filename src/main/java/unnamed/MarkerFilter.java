package unnamed;

import ch.qos.logback.core.filter.Filter;
import ch.qos.logback.core.spi.FilterReply;

public class MarkerFilter extends Filter<LogEvent> {
	Level marker;

	@Override
	public FilterReply decide (LogEvent event) {
		// An unstarted filter passes events on untouched.
		if (!isStarted()) {
			return FilterReply.NEUTRAL;
		}
		// Events below the marker level are denied. Others are left to later filters.
		if (event.getLevel().isAtLeast(marker)) {
			return FilterReply.NEUTRAL;
		} else {
			return FilterReply.DENY;
		}
	}

	public void setMarkerName (String name) {
		marker = Level.parse(name);
	}

	@Override
	public void start () {
		// Starts only once a marker level has been set.
		if (marker != null) {
			super.start();
		}
	}
}
