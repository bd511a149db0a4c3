package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import net.minidev.json.parser.JSONParser;
import net.minidev.json.parser.ParseException;
import net.minidev.json.writer.JsonReader;
import net.minidev.json.writer.JsonReaderI;

/**
 * JSON parser. The int given to the constructor holds json-smart's mode flags (1984: the
 * permissive json-simple mode, 640: high-precision floats and trailing spaces, ...); json-smart's
 * JSONParser reads the text. Objects come out as the maps, arrays as the lists of a ParseRules
 * (JsonMap and JsonArray unless told otherwise); the ...To methods hand each part of the text to a
 * ParseHandler as it is read. Malformed text throws JsonFormatException.
 */
public class JsonParser2 {
    /** The default mode flags: json-smart's permissive mode. */
    public static final int DEFAULT_PERMISSIVE_MODE = JSONParser.DEFAULT_PERMISSIVE_MODE;

    private final int mode;

    public JsonParser2(int mode) {
        this.mode = mode;
    }

    public Object parse(String text) throws ParseException3 {
        return parseString(text, ParseRules.STRICT);
    }

    public Object parseString(String text, ParseRules rules) throws ParseException3 {
        try {
            return new JSONParser(mode).parse(text, new TreeReader(rules));
        } catch (ParseException e) {
            throw failure(e);
        }
    }

    public Object parseReader(Reader reader, ParseRules rules) throws ParseException3, IOException {
        try {
            return new JSONParser(mode).parse(reader, new TreeReader(rules));
        } catch (ParseException e) {
            throw failure(e);
        }
    }

    public Object parseStream(InputStream input, ParseRules rules) throws ParseException3, IOException {
        return parseReader(new InputStreamReader(input, StandardCharsets.UTF_8), rules);
    }

    public Object parseBytes(byte[] bytes, ParseRules rules) throws ParseException3 {
        return parseBytesRange(bytes, 0, bytes.length, rules);
    }

    public Object parseBytesRange(byte[] bytes, int offset, int length, ParseRules rules) throws ParseException3 {
        return parseString(new String(bytes, offset, length, StandardCharsets.UTF_8), rules);
    }

    public Object parseStringDefault(String text) throws ParseException3 {
        return parseString(text, ParseRules.STRICT);
    }

    public Object parseReaderDefault(Reader reader) throws ParseException3, IOException {
        return parseReader(reader, ParseRules.STRICT);
    }

    public Object parseStreamDefault(InputStream input) throws ParseException3, IOException {
        return parseStream(input, ParseRules.STRICT);
    }

    public Object parseBytesDefault(byte[] bytes) throws ParseException3 {
        return parseBytes(bytes, ParseRules.STRICT);
    }

    public Object parseBytesRangeDefault(byte[] bytes, int offset, int length) throws ParseException3 {
        return parseBytesRange(bytes, offset, length, ParseRules.STRICT);
    }

    public void parseStringTo(String text, ParseRules rules, ParseHandler handler) throws ParseException3 {
        try {
            parseReaderTo(new java.io.StringReader(text), rules, handler);
        } catch (IOException e) {
            throw new JsonFormatException(-1, ParseException.ERROR_UNEXPECTED_EXCEPTION, e);
        }
    }

    public void parseStreamTo(InputStream input, ParseRules rules, ParseHandler handler) throws ParseException3, IOException {
        parseReaderTo(new InputStreamReader(input, StandardCharsets.UTF_8), rules, handler);
    }

    public void parseReaderTo(Reader reader, ParseRules rules, ParseHandler handler) throws ParseException3, IOException {
        EventReader events = new EventReader(rules, handler);
        handler.startJSON();
        Object value;
        try {
            value = new JSONParser(mode).parse(reader, events);
        } catch (ParseException e) {
            // json-smart hands an IOException of the handler on inside its ParseException.
            Object cause = e.getCause() != null ? e.getCause() : e.getUnexpectedObject();
            if (cause instanceof HandlerFailure) {
                throw ((HandlerFailure) cause).parseFailure;
            }
            if (cause instanceof IOException) {
                throw (IOException) cause;
            }
            throw failure(e);
        } catch (HandlerFailureUnchecked e) {
            IOException cause = (IOException) e.getCause();
            if (cause instanceof HandlerFailure) {
                throw ((HandlerFailure) cause).parseFailure;
            }
            throw cause;
        }
        if (!events.sawContainer) {
            handler.primitive(value);
        }
        handler.endJSON();
    }

    protected ParseException3 failure(ParseException e) {
        if (e instanceof ParseException3) {
            return (ParseException3) e;
        }
        return new JsonFormatException(e.getPosition(), e.getErrorType(), e.getUnexpectedObject());
    }

    /** Builds the value tree from the containers of a ParseRules. */
    static class TreeReader extends JsonReaderI<Object> {
        final ParseRules rules;

        TreeReader(ParseRules rules) {
            super(new JsonReader());
            this.rules = rules;
        }

        @Override
        public JsonReaderI<?> startObject(String key) throws IOException {
            return this;
        }

        @Override
        public JsonReaderI<?> startArray(String key) throws IOException {
            return this;
        }

        @Override
        public Object createObject() {
            return rules.getMap();
        }

        @Override
        public Object createArray() {
            return rules.getList();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void setValue(Object current, String key, Object value) throws IOException {
            ((Map<String, Object>) current).put(key, value);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void addValue(Object current, Object value) throws IOException {
            ((List<Object>) current).add(value);
        }

        @Override
        public Object convert(Object current) {
            return current;
        }
    }

    /** A handler's ParseException3 carried through json-smart, which only lets IOException pass. */
    static final class HandlerFailure extends IOException {
        final ParseException3 parseFailure;

        HandlerFailure(ParseException3 parseFailure) {
            this.parseFailure = parseFailure;
        }
    }

    /** Builds the tree as TreeReader does and tells the handler of each part on the way. */
    static final class EventReader extends TreeReader {
        private final ParseHandler handler;
        /** For each open container: true for an object, false for an array. */
        private final Deque<Boolean> open = new ArrayDeque<>();
        private Object lastClosed;
        boolean sawContainer;

        EventReader(ParseRules rules, ParseHandler handler) {
            super(rules);
            this.handler = handler;
        }

        private void entryStart(String key) throws IOException {
            if (Boolean.TRUE.equals(open.peek())) {
                try {
                    handler.startObjectEntry(key);
                } catch (ParseException3 e) {
                    throw new HandlerFailure(e);
                }
            }
        }

        @Override
        public JsonReaderI<?> startObject(String key) throws IOException {
            entryStart(key);
            return this;
        }

        @Override
        public JsonReaderI<?> startArray(String key) throws IOException {
            entryStart(key);
            return this;
        }

        @Override
        public Object createObject() {
            sawContainer = true;
            open.push(Boolean.TRUE);
            call(() -> handler.startObject());
            return super.createObject();
        }

        @Override
        public Object createArray() {
            sawContainer = true;
            open.push(Boolean.FALSE);
            call(() -> handler.startArray());
            return super.createArray();
        }

        @Override
        public void setValue(Object current, String key, Object value) throws IOException {
            super.setValue(current, key, value);
            try {
                if (value != lastClosed || value == null) {
                    handler.startObjectEntry(key);
                    handler.primitive(value);
                }
                lastClosed = null;
                handler.endObjectEntry();
            } catch (ParseException3 e) {
                throw new HandlerFailure(e);
            }
        }

        @Override
        public void addValue(Object current, Object value) throws IOException {
            super.addValue(current, value);
            try {
                if (value != lastClosed || value == null) {
                    handler.primitive(value);
                }
                lastClosed = null;
            } catch (ParseException3 e) {
                throw new HandlerFailure(e);
            }
        }

        @Override
        public Object convert(Object current) {
            boolean object = open.pop();
            call(() -> {
                if (object) {
                    handler.endObject();
                } else {
                    handler.endArray();
                }
            });
            lastClosed = current;
            return current;
        }

        private interface Event {
            void run() throws ParseException3, IOException;
        }

        /** createObject, createArray and convert may throw nothing checked: failures go out unchecked and are reported by parseReaderTo. */
        private void call(Event event) {
            try {
                event.run();
            } catch (ParseException3 e) {
                throw new HandlerFailureUnchecked(new HandlerFailure(e));
            } catch (IOException e) {
                throw new HandlerFailureUnchecked(e);
            }
        }
    }

    static final class HandlerFailureUnchecked extends RuntimeException {
        HandlerFailureUnchecked(IOException cause) {
            super(cause);
        }
    }
}
