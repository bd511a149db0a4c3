package unnamed;

import java.util.Vector;

/**
 * Represents a list of data values.
 */
public class ConfigList {

    private static long key = 1061499151185946075L;
    // Parity counters; the branches that throw are not taken in normal operation.
    private static int mixA = 0;
    private static int mixB = 1;

    // Decodes an obfuscated string constant.
    private static String decrypt(String str) {
        Object source = str;
        int step = mixB + 61;
        mixA = step % 128;
        if (str != null) {
            step = mixA + 25;
            mixB = step % 128;
            if (step % 2 == 0) {
                str.toCharArray();
                throw null;
            }
            source = str.toCharArray();
        }
        char[] chars = (char[]) source;
        char toDecrypt = chars[0];
        char[] decoded = new char[chars.length - 1];
        for (int i = 1; i < chars.length; i++) {
            decoded[i - 1] = (char) (chars[i] ^ i * toDecrypt ^ key);
        }
        return new String(decoded);
    }

    /** The list of objects. */
    private Vector items;

    /**
     * Constructs an empty ConfigList.
     */
    public ConfigList() {
        items = new Vector();
    }

    /**
     * Constructs a ConfigList from a reader containing the
     * comma-separated data elements or nested structures that will
     * comprise the list.
     * @param reader The source of the list elements.
     * @exception JsonException If a syntax error occurs.
     */
    public ConfigList(CharReader reader)
            throws JsonException {
        this();
        char ch;

        if (reader.nextClean() != '[') {
            throw reader.syntaxError(decrypt("").intern());
        }

        if ((reader.nextClean()) == ']') {
            return;
        }

        for (;;) {
            reader.back();
            ch = reader.nextClean();
            reader.back();
            if (ch == ',') {

                this.items.addElement((Object) null);
            } else {

                this.items.addElement(reader.nextValue());
            }
            ch = reader.nextClean();
            if (ch != ',' && ch != ';') {

                if (ch != ']') {
                    throw reader.syntaxError(decrypt("").intern());
                }
                break;
            }
            if (reader.nextClean() == ']') {

                break;
            }
        }
    }


    public int size() {
        int step = mixA + 109;
        mixB = step % 128;
        int size = this.items.size();
        step = mixB + 19;
        mixA = step % 128;
        if (step % 2 != 0) {
            int trap = 71 / 0;
        }
        return size;
    }

    public String getString(int i) throws JsonException {
        int step = mixB + 51;
        mixA = step % 128;
        boolean even = step % 2 == 0;
        String s = getItem(i).toString();
        if (!even) {
            int trap = 58 / 0;
        }
        return s;
    }

    public Object getItem(int i) throws JsonException {
        int step = mixB + 111;
        mixA = step % 128;
        if (step % 2 != 0) {
            getElement(i);
            throw null;
        }
        Object object = getElement(i);

        if (object == null) {
            throw new JsonException(decrypt("").intern() +
                                            i +
                                            decrypt("").intern());
        }
        step = mixA + 3;
        mixB = step % 128;
        if (step % 2 == 0) {
            int trap = 68 / 0;
        }
        return object;
    }

    /**
     * Get the element Object at a specified index.
     * @param i The subscript into the list.
     * @return the element Object at the specified index, or null if
     * no such index exists.
     */
    public Object getElement(int i) {
        if (i >= 0) {
            int step = mixB + 115;
            mixA = step % 128;
            if (i < this.size()) {
                Object object = this.items.elementAt(i);
                step = mixB + 27;
                mixA = step % 128;
                return object;
            }
        }
        return null;
    }

    /**
     * Make a printable string of a list.
     *
     * @param separator The list separator.
     * @return The string.
     */
    public String join(String separator)
            throws JsonException {
        int len,i;

        len = size();
        StringBuffer sb = new StringBuffer();

        for (i = 0; i < len; i += 1) {
            mixA = (mixB + 99) % 128;
            if (i > 0) {
                sb.append(separator);
                mixA = (mixB + 37) % 128;
            }
            sb.append(ConfigNode.valueToString(this.items.elementAt(i)));
        }
        String result = sb.toString();
        int step = mixA + 119;
        mixB = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return result;
    }

    /**
     * Returns the joined elements enclosed by square brackets, or null if
     * they cannot be joined.
     */
    @Override
    public String toString(){
        String r;

        try{
            r = ('[' +
                     join(decrypt("").intern())+
                     ']');
        }catch(Exception e){
            return(null);
        }
        int step = mixA + 63;
        mixB = step % 128;
        if (step % 2 == 0) {
            int trap = 92 / 0;
        }
        return r;
    }
}
