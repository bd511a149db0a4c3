/*
 * Converts a JSON number of milliseconds since the epoch into a java.util.Date for Gson.
 * deserialize forwards to parseDate, and both advance the static counters, which are shared by
 * every instance.
 */
package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;

public class DateDeserializer implements JsonDeserializer {

    // Scrambling counters; deserialize throws depending on their parity.
    private static int cursor = 0;
    private static int cursorAlt = 1;

    public java.util.Date parseDate(JsonElement reader,
            Type type, JsonDeserializationContext context) throws JsonParseException {
        // Reads the element as a long, so 1000 becomes one second after the epoch.
        long time = reader.getAsLong();
        Date date = new java.util.Date(time);
        // sum equals cursorAlt + 42, and the next line reduces to sum - 1. So cursorAlt=1 gives
        // cursor=42.
        int sum = (cursorAlt & 42) + (cursorAlt | 42);
        cursor = (((sum | 0xffffffff) << 1) - ~sum) % 128;
        return date;
    }
    @Override
    public Object deserialize(JsonElement reader,
            Type type, JsonDeserializationContext context) throws JsonParseException {
        cursor = (cursorAlt + 47 - 1 - 1) % 128;
        java.util.Date date = this.parseDate(reader, type, context);
        // next works out to cursor + 73. For example cursor=42 gives 115, which is odd, so the
        // date is returned.
        int masked = cursor & 73;
        int next = masked + (cursor ^ 73 | masked);
        cursorAlt = next % 128;
        if (next % 2 != 0) {
            return date;
        }
        throw new NullPointerException();
    }
}
