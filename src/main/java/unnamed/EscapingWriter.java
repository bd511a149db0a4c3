package unnamed;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

import net.minidev.json.JSONValue;

/**
 * Writes the JSON text that a parser hands it back out in an Escaper's style, with no spaces.
 */
public class EscapingWriter implements ParseHandler {
    private final Appendable out;
    private final Escaper style;
    /** For each open object or array: whether it has had a member yet. */
    private final Deque<boolean[]> open = new ArrayDeque<>();
    private boolean inObject;

    public EscapingWriter(Appendable out, Escaper style) {
        this.out = out;
        this.style = style;
    }

    private void beforeValue() throws IOException {
        // A value in an array is preceded by a comma unless it is the first.
        if (!inObject && !open.isEmpty()) {
            boolean[] started = open.peek();
            if (started[0]) {
                out.append(',');
            }
            started[0] = true;
        }
    }

    @Override
    public void startJSON() {
    }

    @Override
    public void endJSON() {
    }

    @Override
    public void startObject() throws IOException {
        beforeValue();
        out.append('{');
        open.push(new boolean[1]);
        inObject = true;
    }

    @Override
    public void endObject() throws IOException {
        out.append('}');
        close();
    }

    @Override
    public void startArray() throws IOException {
        beforeValue();
        out.append('[');
        open.push(new boolean[1]);
        inObject = false;
    }

    @Override
    public void endArray() throws IOException {
        out.append(']');
        close();
    }

    private void close() {
        open.pop();
        inObject = false;
    }

    @Override
    public void startObjectEntry(String key) throws IOException {
        boolean[] started = open.peek();
        if (started[0]) {
            out.append(',');
        }
        started[0] = true;
        if (style.mustProtectKey(key)) {
            out.append('"');
            style.escape(key, out);
            out.append('"');
        } else {
            out.append(key);
        }
        out.append(':');
    }

    @Override
    public void endObjectEntry() {
        // Back in the object that holds the entry.
        inObject = true;
    }

    @Override
    public void primitive(Object value) throws IOException {
        beforeValue();
        if (value instanceof String) {
            style.writeString(out, (String) value);
        } else {
            JSONValue.writeJSONString(value, out, style);
        }
    }
}
