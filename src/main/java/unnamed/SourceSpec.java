/*
 * Describes a section by a non-negative index, a list of Codec trailers and a set of SectionFlag
 * values, and exposes them through the Section getters; open wraps this object in a new
 * SourceWrapper. Text for the constructor's exception message and for getDescription is produced
 * at run time by decodeText from int arrays, using a copy of decodeTable and
 * BlockCipher.transform. Each method other than the constructor updates at least one of the static
 * counters flowCounter and flowCounterAlt, which all instances share and which are kept below 128.
 */
package unnamed;

import java.util.EnumSet;
import java.util.List;

public class SourceSpec implements Section {
    // control-flow state updated on every call
    private static int flowCounter;
    private static int flowCounterAlt = 1;
    /**
     * Shared by all instances; decodeText only ever uses a clone of it.
     */
    private static int[] decodeTable = { 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                         0, 0, 0, 0, 0, 0, 0, 0, 0 };
    /**
     * The constructor's code, kept unchanged and returned by getId.
     */
    private int index;
    private List<Codec> codecs;
    private EnumSet<SectionFlag> sectionFlags;

    public SourceSpec(int code, List<Codec> trailers, EnumSet<SectionFlag> flags)
    {
        Guard.requireAllNonNull(trailers);
        Guard.requireAllNonNull(flags);

        // A negative code is rejected, with a message built by decodeText and interned.
        if (code < 0)
            throw new IllegalArgumentException(decodeText(new int[]{1861527268, 2063138902, -391358414, 57424638,
                    6174068, -1480564116, -1337022849, -336001253, 141472161, -1425625267}, 19).intern());

        this.index = code;
        this.codecs = trailers;
        this.sectionFlags = flags;
    }

    /**
     * Each loop pass unpacks data[idx] and data[idx+1] into four chars (high 16 bits, then low 16
     * bits of each), runs them through BlockCipher.transform with the table copy, and writes them
     * to output from idx*2, so data is read two ints at a time and must have an even length. The
     * first len chars of output form the result.
     */
    private static String decodeText(final int[] data, final int len) {
        int step = flowCounter + 93;
        flowCounterAlt = step % 128;
        char[] textBuffer;
        char[] output;
        int[] tableCopy;
        int idx;
        if (step % 2 != 0) {
            textBuffer = new char[4];
            output = new char[data.length << 1];
            // Cloned per call, so whatever transform does to the table it is given stays local to
            // this call.
            tableCopy = decodeTable.clone();
            idx = 0;
        } else {
            textBuffer = new char[5];
            output = new char[data.length + 1];
            tableCopy = decodeTable.clone();
            idx = 1;
        }
        while (idx < data.length) {
            int loopStep = flowCounterAlt + 123;
            flowCounter = loopStep % 128;
            textBuffer[0] = (char)(data[idx] >> 16);
            textBuffer[1] = (char)data[idx];
            textBuffer[2] = (char)(data[idx + 1] >> 16);
            textBuffer[3] = (char)data[idx + 1];
            BlockCipher.transform(textBuffer, tableCopy, false);
            // For idx 0 the four chars go to output[0..3], for idx 2 to output[4..7].
            int out = idx << 1;
            output[out] = textBuffer[0];
            output[out + 1] = textBuffer[1];
            output[out + 2] = textBuffer[2];
            output[out + 3] = textBuffer[3];
            idx += 2;
            loopStep = flowCounter + 23;
            flowCounterAlt = loopStep % 128;
        }
        return new String(output, 0, len);
    }

    @Override
    public DataSource open() {
        // Each call builds a new SourceWrapper around this object.
        SourceWrapper wrapper = new SourceWrapper(this);
        int step = flowCounter + 0x2f;
        flowCounterAlt = step % 128;
        if (step % 2 != 0)
            return wrapper;
        else
            throw null;
    }

    @Override
    public EnumSet<SectionFlag> getFlags()
    {
        int step = flowCounter + 99;
        int next = step % 128;
        flowCounterAlt = next;
        EnumSet<SectionFlag> flags = this.sectionFlags;
        int check = next + 0x21;
        flowCounter = check % 128;
        if (check % 2 == 0)
            return flags;
        else
            throw null;
    }

    @Override
    public List<Codec> getItems()
    {
        int step = flowCounter + 1;
        int next = step % 128;
        flowCounterAlt = next;
        List<Codec> items;
        if (step % 2 == 0) {
            items = this.codecs;
            int trap = 37 / 0;
        } else {
            items = this.codecs;
        }
        int check = next + 0x39;
        flowCounter = check % 128;
        return items;
    }

    @Override
    public String getDescription()
    {
        // The decoded prefix is interned and the id appended, so this call also goes through
        // decodeText and getId and updates the counters in both.
        String description = decodeText(new int[]{6174068, -1480564116, -1337022849, -336001253, 1688700678,
                353421772, 1533151896, -548258656}, 14).intern() + getId();
        int step = flowCounter + 123;
        flowCounterAlt = step % 128;
        return description;
    }

    @Override
    public int getId()
    {
        // flowCounter is read once here and only flowCounterAlt is written.
        int state = flowCounter;
        int step = state + 121;
        flowCounterAlt = step % 128;
        int id = this.index;
        int check = state + 0x25;
        flowCounterAlt = check % 128;
        return id;
    }
}
