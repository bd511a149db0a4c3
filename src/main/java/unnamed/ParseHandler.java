package unnamed;

import java.io.IOException;

/**
 * Receives a JSON text as it is parsed: the start and end of the text, of each object, member and
 * array, and each plain value (String, Number, Boolean or null).
 */
public interface ParseHandler {
    void startJSON() throws ParseException3, IOException;

    void endJSON() throws ParseException3, IOException;

    void startObject() throws ParseException3, IOException;

    void endObject() throws ParseException3, IOException;

    void startObjectEntry(String key) throws ParseException3, IOException;

    void endObjectEntry() throws ParseException3, IOException;

    void startArray() throws ParseException3, IOException;

    void endArray() throws ParseException3, IOException;

    void primitive(Object value) throws ParseException3, IOException;
}
