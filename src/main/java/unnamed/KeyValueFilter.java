/*
 * package unnamed; A Logback turbo filter that checks one MDC entry on the current thread. It
 * returns NEUTRAL when no key is configured, onMatch when the MDC value equals mdcValue, and
 * onMismatch otherwise.
 */
package unnamed;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.turbo.MatchingFilter;
import org.slf4j.MDC;
import org.slf4j.Marker;
import ch.qos.logback.core.spi.FilterReply;

public class KeyValueFilter extends MatchingFilter {

  String mdcKey;
  String mdcValue;

  @Override
  public FilterReply decide(Marker marker, Logger logger, Level level, String format, Object[] params,
      Throwable t) {
    String value = null;
    if (mdcKey == null) {
      return FilterReply.NEUTRAL;
    }

    value = MDC.get(mdcKey);

    // equals is called on mdcValue, so it must be set whenever mdcKey is; an absent MDC entry
    // (null) counts as a mismatch.
    if (mdcValue.equals(value)) {
      return onMatch;
    } else {
      return onMismatch;
    }
  }

  public void setMdcKey(String mdcKey) {
    this.mdcKey = mdcKey;
  }

  public void setMdcValue(String mdcValue) {
    this.mdcValue =  mdcValue;
  }
}
