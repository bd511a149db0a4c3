/*
 * Renders a logback throwable proxy with the deepest cause first and the outermost throwable last.
 * appendThrowable recurses into the cause before writing the current throwable's first line and
 * stack frames. It then recurses into each suppressed throwable with the prefix "Suppressed: " and
 * one more level of indent. throwableProxyToString starts this at indent level 1 with no prefix.
 */
package unnamed;

import ch.qos.logback.classic.pattern.ThrowableProxyConverter;
import ch.qos.logback.classic.spi.IThrowableProxy;
import ch.qos.logback.classic.spi.ThrowableProxyUtil;
import ch.qos.logback.core.CoreConstants;

/**
 * Formatea una excepción empezando por su causa raíz, seguida de las excepciones suprimidas.
 */
public class StackTraceFormatter extends ThrowableProxyConverter {

  protected void appendThrowable(StringBuilder sb, String prefix, int indentLevel, IThrowableProxy td) {
    if (td.getCause() != null) {
      appendThrowable(sb, prefix, indentLevel, td.getCause());
      // The prefix travels down the cause chain and is printed only on the deepest cause's line,
      // which comes first; outer throwables print without it.
      prefix = null;
    }
    // Level 1 gives no indent, so the top-level trace starts at column zero.
    ThrowableProxyUtil.indent(sb, indentLevel - 1);
    if (prefix != null) {
      sb.append(prefix);
    }
    ThrowableProxyUtil.subjoinFirstLine(sb, td);
    sb.append(CoreConstants.LINE_SEPARATOR);
    subjoinSTEPArray(sb, indentLevel, td);

    IThrowableProxy[] suppressedArray = td.getSuppressed();
    if (suppressedArray != null) {
      for (IThrowableProxy suppressed : suppressedArray) {
        appendThrowable(sb, "Suppressed: ", indentLevel + 1, suppressed);
      }
    }
  }

  @Override
  protected String throwableProxyToString(IThrowableProxy td) {
    StringBuilder sb = new StringBuilder(2048);
    this.appendThrowable(sb, null, 1, td);

    return sb.toString();
  }

}
