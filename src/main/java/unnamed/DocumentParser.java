/*
 * Turns an input string into a DOM Document, reporting failures as CodedException.
 */
package unnamed;

import org.w3c.dom.Document;

public interface DocumentParser {
  Document parse(String input) throws CodedException;
}
