package unnamed;

import java.io.IOException;

import net.minidev.json.JSONStyle;
import net.minidev.json.reader.JsonWriter;
import net.minidev.json.reader.JsonWriterI;

/**
 * The ValueWriter of each class: json-smart's writers for maps, lists, arrays, numbers, strings,
 * JSON-aware objects and beans, plus those registered with cacheWriter.
 */
public class WriterRegistry {
    /** Writes any array as a JSON array. */
    public static final ValueWriter arrayWriter = adapt(JsonWriter.arrayWriter);
    /** Writes an object as a JSON object of its bean properties. */
    public static final ValueWriter objectWriter = adapt(JsonWriter.beansWriterASM);

    private final JsonWriter writers = new JsonWriter();

    /** The writer registered for exactly this class, or null. */
    public ValueWriter getCachedWriter(Class<?> type) {
        return adapt(writers.getWrite(type));
    }

    /** The writer of an interface or superclass of type, or null. */
    public ValueWriter findWriter(Class<?> type) {
        return adapt(writers.getWriterByInterface(type));
    }

    public void cacheWriter(final ValueWriter writer, Class<?> type) {
        writers.registerWriter(new JsonWriterI<Object>() {
            @Override
            public <E> void writeJSONString(E value, Appendable out, JSONStyle style) throws IOException {
                writer.write(value, out, style instanceof Escaper ? (Escaper) style : new Escaper(flagsOf(style)));
            }
        }, type);
    }

    private static int flagsOf(JSONStyle style) {
        return (style.protectKeys() ? JSONStyle.FLAG_PROTECT_KEYS : 0)
                | (style.protect4Web() ? JSONStyle.FLAG_PROTECT_4WEB : 0)
                | (style.protectValues() ? JSONStyle.FLAG_PROTECT_VALUES : 0)
                | (style.ignoreNull() ? JSONStyle.FLAG_IGNORE_NULL : 0);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static ValueWriter adapt(final JsonWriterI writer) {
        if (writer == null) {
            return null;
        }
        return (value, out, style) -> writer.writeJSONString(value, out, style);
    }
}
