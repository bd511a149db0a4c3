/*
 * Static helpers that parse JSON from byte arrays, byte ranges, streams, readers and strings,
 * check whether input parses, escape strings, and write objects back as JSON text. Every parse
 * builds a new JsonParser2 given either 400 or DEFAULT_PERMISSIVE_MODE, and most calls pass
 * ParseRules.STRICT or LENIENT; the Quiet and Lenient readers catch every exception and return
 * null. Writing picks a ValueWriter for each runtime class through the shared typeCache, falls
 * back to an array or object writer, and caches the choice. The static defaultStyle, typeCache and
 * sharedBuffer fields are shared by every call in the class.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public class JsonUtils2 {
    /**
     * Public and mutable: reassigning it changes the escaping of toJsonString, writeJson,
     * escapeDefault and escapeTo, which all read it at call time.
     */
    public static Escaper defaultStyle = Escaper.SAFE;
    /**
     * One instance is passed to every parse*To, isValid* and escapeWithOptions call, so all of
     * them hand the parser the same object.
     */
    private static final EmptyTemplateData sharedBuffer = new EmptyTemplateData();
    /**
     * Maps a runtime class to the ValueWriter chosen for it; writeValue stores a writer for each
     * class it looks up and misses.
     */
    public static WriterRegistry typeCache = new WriterRegistry();

    public static Object fromBytes(byte[] bytes) throws ParseException3 {
        // Passes 400 to the parser; fromBytesDefault differs only by passing DEFAULT_PERMISSIVE_MODE.
        return new JsonParser2(400).parseBytes(bytes, ParseRules.STRICT);
    }

    /**
     * offset and length pick the slice of bytes to parse; like fromBytes, it uses parser argument
     * 400 and strict rules.
     */
    public static Object fromBytesRange(byte[] bytes, int offset, int length) throws ParseException3 {
        return new JsonParser2(400).parseBytesRange(bytes, offset, length, ParseRules.STRICT);
    }

    /**
     * Stream, reader and string parsing use DEFAULT_PERMISSIVE_MODE yet keep ParseRules.STRICT,
     * and let IOException and ParseException3 reach the caller.
     */
    public static Object fromStream(InputStream input) throws IOException, ParseException3 {
        return new JsonParser2(JsonParser2.DEFAULT_PERMISSIVE_MODE).parseStream(input, ParseRules.STRICT);
    }

    public static Object fromReader(Reader reader) throws IOException, ParseException3 {
        return new JsonParser2(JsonParser2.DEFAULT_PERMISSIVE_MODE).parseReader(reader, ParseRules.STRICT);
    }

    public static Object fromString(String jsonString) throws ParseException3 {
        return new JsonParser2(JsonParser2.DEFAULT_PERMISSIVE_MODE).parseString(jsonString, ParseRules.STRICT);
    }

    /**
     * Same as fromBytes apart from the parser argument; it also declares IOException, which
     * fromBytes does not.
     */
    public static Object fromBytesDefault(byte[] bytes) throws IOException, ParseException3 {
        return new JsonParser2( JsonParser2.DEFAULT_PERMISSIVE_MODE ).parseBytes( bytes, ParseRules.STRICT );
    }

    public static Object fromBytesRangeDefault(byte[] bytes, int offset, int length) throws IOException, ParseException3 {
        return new JsonParser2( JsonParser2.DEFAULT_PERMISSIVE_MODE ).parseBytesRange( bytes, offset, length, ParseRules.STRICT );
    }

    public static String toJsonString(Object value) {
        return toJsonStringWith(value, defaultStyle);
    }

    /**
     * An IOException from a writer is dropped, and whatever text was appended before it is
     * returned as if complete.
     */
    public static String toJsonStringWith(Object value, Escaper style) {
        StringBuilder baos = new StringBuilder();
        try {
            writeValue(value, baos, style);
        } catch (IOException e) {
        }
        return baos.toString();
    }

    public static String escapeSafe(String input) {
        return escapeWithOptions(input, Escaper.SAFE);
    }

    public static void writeJson(Object value, Appendable out) throws IOException {
        writeValue(value, out, defaultStyle);
    }

    /**
     * Null is written as the literal null before any lookup, so no writer here is asked to handle
     * null.
     */
    public static void writeValue(Object value, Appendable out, Escaper style) throws IOException {
        if (value == null) {
            out.append("null");
            return;
        }

        Class<?> type = value.getClass();
        ValueWriter writer = typeCache.getCachedWriter(type);

        // On a cache miss, arrays always get arrayWriter without consulting findWriter; other
        // classes try findWriter and fall back to objectWriter when it finds nothing.
        if (writer == null) {
            if (type.isArray()) {
                writer = WriterRegistry.arrayWriter; // Use an array-specific writer
            } else {
                writer = typeCache.findWriter(value.getClass());
                if (writer == null) {
                    writer = WriterRegistry.objectWriter;  // Default object writer
                }
            }
            // Fallback choices are cached too: for example, the first int[] stores arrayWriter
            // under int[].class, and later int[] values skip the search.
            typeCache.cacheWriter(writer, type);
        }

        writer.write(value, out, style);
    }

    /**
     * Streams parse events to the handler instead of building a result object; the reader and
     * string forms below do the same.
     */
    public static void parseStreamTo(InputStream inputStream, ParseHandler handler) throws ParseException3, IOException {
        new JsonParser2(JsonParser2.DEFAULT_PERMISSIVE_MODE).parseStreamTo(inputStream, sharedBuffer, handler);
    }

    public static void parseReaderTo(Reader reader, ParseHandler handler) throws ParseException3, IOException {
        new JsonParser2(JsonParser2.DEFAULT_PERMISSIVE_MODE).parseReaderTo(reader, sharedBuffer, handler);
    }

    public static void parseStringTo(String input, ParseHandler handler) throws ParseException3 {
        new JsonParser2(JsonParser2.DEFAULT_PERMISSIVE_MODE).parseStringTo(input, sharedBuffer, handler);
    }

    public static String escapeMinimal(String input) {
        return escapeWithOptions(input, Escaper.MINIMAL);
    }

    /**
     * Unlike escapeWithEscaper, the input is run through the parser with an EscapingWriter as
     * handler; if anything throws, the original input comes back unescaped.
     */
    public static String escapeWithOptions(String input, Escaper style) {
        try {
            StringBuilder sink = new StringBuilder();
            EscapingWriter writer = new EscapingWriter(sink, style);
            new JsonParser2(JsonParser2.DEFAULT_PERMISSIVE_MODE).parseStringTo(input, sharedBuffer, writer);
            return sink.toString();
        } catch (Exception ex) {
            return input;
        }
    }

    public static String escapeDefault(String input) {
        return escapeWithEscaper(input, defaultStyle);
    }

    public static String escapeWithEscaper(String input, Escaper style) {
        // Null in gives null out, whereas escapeToWithOptions writes nothing for null.
        if (input == null) return null;
        StringBuilder sink = new StringBuilder();
        style.escape(input, sink);
        return sink.toString();
    }

    public static void escapeTo(String input, Appendable out) {
        escapeToWithOptions(input, out, defaultStyle);
    }

    public static void escapeToWithOptions(String input, Appendable writer, Escaper style) {
        if (input == null) return;
        style.escape(input, writer);
    }

    /**
     * Only ParseException3 becomes false; an IOException from the reader propagates, and the
     * parsed value is discarded.
     */
    public static boolean isValidReader(Reader reader) throws IOException {
        try {
            new JsonParser2(JsonParser2.DEFAULT_PERMISSIVE_MODE).parseReader(reader, sharedBuffer);
            return true;
        } catch (ParseException3 ex) {
            return false;
        }
    }

    /**
     * Any exception other than ParseException3 still propagates instead of yielding false.
     */
    public static boolean isValidString(String input) {
        try {
            new JsonParser2(JsonParser2.DEFAULT_PERMISSIVE_MODE).parseString(input, sharedBuffer);
            return true;
        } catch (ParseException3 ex) {
            return false;
        }
    }

    /**
     * Same as isValidReader except that the parser argument is 400 instead of DEFAULT_PERMISSIVE_MODE.
     */
    public static boolean isValidReaderShallow(Reader reader) throws IOException {
        try {
            new JsonParser2(400).parseReader(reader, sharedBuffer);
            return true;
        } catch (ParseException3 ex) {
            return false;
        }
    }

    /**
     * String counterpart of isValidReaderShallow, with the same parser argument 400.
     */
    public static boolean isValidStringShallow(String input) {
        try {
            new JsonParser2(400).parseString(input, sharedBuffer);
            return true;
        } catch (ParseException3 ex) {
            return false;
        }
    }

    /**
     * The Quiet readers call the parse*Default methods, which take no ParseRules, and turn any
     * exception, IOException included, into null.
     */
    public static Object readStreamQuiet(InputStream input) {
        try { return new JsonParser2(JsonParser2.DEFAULT_PERMISSIVE_MODE).parseStreamDefault(input); } catch (Exception ignore) { return null; }
    }
    public static Object readReaderQuiet(Reader reader) {
        try { return new JsonParser2(JsonParser2.DEFAULT_PERMISSIVE_MODE).parseReaderDefault(reader); } catch (Exception ignore) { return null; }
    }
    public static Object readStringQuiet(String input) {
        try { return new JsonParser2(JsonParser2.DEFAULT_PERMISSIVE_MODE).parseStringDefault(input); } catch (Exception ignore) { return null; }
    }
    public static Object readBytesQuiet(byte[] bytes) {
        try { return new JsonParser2(JsonParser2.DEFAULT_PERMISSIVE_MODE).parseBytesDefault(bytes); } catch (Exception ignore) { return null; }
    }
    public static Object readBytesRangeQuiet(byte[] bytes, int offset, int length) {
        try { return new JsonParser2(JsonParser2.DEFAULT_PERMISSIVE_MODE).parseBytesRangeDefault(bytes, offset, length); } catch (Exception ignore) { return null; }
    }

    /**
     * The Lenient readers pass ParseRules.LENIENT and also return null on any exception rather
     * than reporting it.
     */
    public static Object readStreamLenient(InputStream input) {
        try { return new JsonParser2(JsonParser2.DEFAULT_PERMISSIVE_MODE).parseStream(input, ParseRules.LENIENT); } catch (Exception ignore) { return null; }
    }

    public static Object readReaderLenient(Reader reader) {
        try { return new JsonParser2(JsonParser2.DEFAULT_PERMISSIVE_MODE).parseReader(reader, ParseRules.LENIENT); } catch (Exception ignore) { return null; }
    }

    public static Object readStringLenient(String input) {
        try { return new JsonParser2(JsonParser2.DEFAULT_PERMISSIVE_MODE).parseString(input, ParseRules.LENIENT); } catch (Exception ignore) { return null; }
    }

    public static Object readBytesLenient(byte[] bytes) {
        try { return new JsonParser2(JsonParser2.DEFAULT_PERMISSIVE_MODE).parseBytes(bytes, ParseRules.LENIENT); } catch (Exception ignore) { return null; }
    }

    public static Object readBytesRangeLenient(byte[] bytes, int offset, int length) {
        try { return new JsonParser2(JsonParser2.DEFAULT_PERMISSIVE_MODE).parseBytesRange(bytes, offset, length, ParseRules.LENIENT); } catch (Exception ignore) { return null; }
    }

    /**
     * The Strict readers combine parser argument 400 with ParseRules.STRICT and propagate every
     * failure; readStreamStrict differs from fromStream only in that argument.
     */
    public static Object readStreamStrict(InputStream input) throws IOException, ParseException3 {
        return new JsonParser2(400).parseStream(input, ParseRules.STRICT);
    }

    public static Object readReaderStrict(Reader reader) throws IOException, ParseException3 {
        return new JsonParser2(400).parseReader(reader, ParseRules.STRICT);
    }

    public static Object readStringStrict(String input) throws ParseException3 {
        return new JsonParser2(400).parseString(input, ParseRules.STRICT);
    }
}
