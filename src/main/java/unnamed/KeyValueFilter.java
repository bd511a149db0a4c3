package unnamed;

import ch.qos.logback.core.spi.FilterReply;

public class KeyValueFilter extends jp5 {

  String mdcKey;
  String mdcValue;

  @Override
  public FilterReply e3(io5 marker, jj5 logger, ub5 level, String format, Object[] params,
      Throwable t) {
    String value = null;
    if (mdcKey == null) {
      return FilterReply.NEUTRAL;
    }

    value = dl5.c(mdcKey);

    if (mdcValue.equals(value)) {
      return f;
    } else {
      return g;
    }
  }

  public void setMdcKey(String mdcKey) {
    this.mdcKey = mdcKey;
  }

  public void setMdcValue(String mdcValue) {
    this.mdcValue =  mdcValue;
  }
}
