/*
 * Picks an ANSI foreground colour per logback level: INFO blue (34), WARN red (31), ERROR bold red
 * (1;31), and any other level the terminal default (39).
 */
package unnamed;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.pattern.color.ForegroundCompositeConverterBase;

@Deprecated
public class LevelColorConverter extends ForegroundCompositeConverterBase<ILoggingEvent> {

	@Override
	protected String getForegroundColorCode(ILoggingEvent event) {
		switch (event.getLevel().toInt()) {
			case 20000:
				return "34";
			case 30000:
				return "31";
			case 40000:
				return "1;31";
			default:
				return "39";
		}
	}
}
