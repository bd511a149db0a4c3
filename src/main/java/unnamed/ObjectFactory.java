/*
 * Creates Writer, Buffer and Header objects. Each method also recomputes one static counter from
 * the other using bitwise arithmetic reduced modulo 128, so both counters are shared by every
 * instance. createWriter and createBuffer write cursor from seed, and createHeader writes seed
 * from cursor.
 */
package unnamed;

public class ObjectFactory {
    // Opaque counters shared by the factory methods
    private static int cursor = 0;
    private static int seed = 1;

    private final ComponentFactory source;

    public ObjectFactory(ComponentFactory source) {
        this.source = source;
    }

    public Writer createWriter() {
        var writer = new Writer(source);
        int current = seed;
        int masked = current & 77;
        int mixed = masked - ~(current ^ 77 | masked) - 1;
        // Java's % keeps the sign of the dividend, so a negative mixed value leaves cursor between
        // −127 and −1.
        cursor = mixed % 128;
        return writer;
    }

    public Buffer createBuffer() {
        var buffer = new Buffer();
        int current = seed;
        int flipped = current & ~63 | ~current & 63;
        int carry = (current & 63) << 1;
        int mixed = (flipped & carry) + (carry | flipped);
        cursor = mixed % 128;
        // The buffer is returned only when the mixed value is even; an odd value makes the method
        // throw instead.
        if (mixed % 2 == 0) {
            return buffer;
        }
        throw null;
    }

    public Header createHeader() {
        var header = new Header();
        int current = cursor;
        int doubled = (current ^ 61 | current & 61) << 1;
        int negated = -(~current & 61 | current & ~61);
        int mixed = (doubled ^ negated) + ((negated & doubled) << 1);
        seed = mixed % 128;
        return header;
    }
}
