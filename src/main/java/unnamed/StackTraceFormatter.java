package unnamed;

import ch.qos.logback.core.CoreConstants;

/**
 * Formatea una excepción empezando por su causa raíz, seguida de las excepciones suprimidas.
 */
public class StackTraceFormatter extends ThrowableConverter {

  protected void appendThrowable(StringBuilder sb, String prefix, int indentLevel, ThrowableData td) {
    if (td.getCause() != null) {
      appendThrowable(sb, prefix, indentLevel, td.getCause());
      prefix = null;
    }
    Indenter.indent(sb, indentLevel - 1);
    if (prefix != null) {
      sb.append(prefix);
    }
    Indenter.appendClassAndMessage(sb, td);
    sb.append(CoreConstants.LINE_SEPARATOR);
    appendStackTrace(sb, indentLevel, td);

    ThrowableData[] suppressedArray = td.getSuppressed();
    if (suppressedArray != null) {
      for (ThrowableData suppressed : suppressedArray) {
        appendThrowable(sb, "Suppressed: ", indentLevel + 1, suppressed);
      }
    }
  }

  @Override
  protected String formatThrowable(ThrowableData td) {
    StringBuilder sb = new StringBuilder(2048);
    this.appendThrowable(sb, null, 1, td);

    return sb.toString();
  }

}
