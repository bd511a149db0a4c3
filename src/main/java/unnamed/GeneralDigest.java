package unnamed;

/**
 * Feeds input to processWord in 4-byte words and counts every byte for the final length.
 * Subclasses do the per-word and per-block work.
 */
public abstract class GeneralDigest implements Digest2, Memoable {
    private final byte[] xBuf = new byte[4];
    private int xBufOff;

    private long byteCount;

    /**
     * Standard constructor
     */
    protected GeneralDigest() {
        xBufOff = 0;
    }

    /**
     * Copy constructor.
     */
    protected GeneralDigest(GeneralDigest t) {
        copyIn(t);
    }


    @Override
    public void update(byte[] in, int inOff, int len) {
        int i = 0;

        // A negative len counts as zero, so nothing is read and byteCount stays the same.
        int length = Math.max(0, len);

        //
        // fill the current word
        //
        if (xBufOff != 0) {
            while (i < length) {
                xBuf[xBufOff++] = in[i + inOff];
                i++;
                if (xBufOff == 4) {
                    processWord(xBuf, 0);
                    xBufOff = 0;
                    break;
                }
            }
        }

        //
        // process whole words.
        //
        int limit = ((length - i) & ~3) + i;
        // limit rounds the rest down to whole words. With i = 1 and length = 11, (10 & ~3) + 1 =
        // 9, so words start at 1 and 5, and bytes 9 and 10 are buffered.
        for (; i < limit; i += 4)
            processWord(in, inOff + i);

        //
        // load in the remainder.
        //
        while (i < length) {
            xBuf[xBufOff++] = in[i + inOff];
            i++;
        }

        byteCount += length;
    }


    /**
     * return the internal block length in bytes
     */
    @Override
    public int getByteLength() {
        return 64;
    }

    protected abstract void processWord(byte[] in, int inOff);

    protected abstract void processLength(long bitLength);

    protected abstract void processBlock();


    /**
     * Adds a single byte to the buffer that needs processing
     * @param in the byte to be processed.
     */
    public void updateByte(byte in) {

        xBuf[xBufOff++] = in;

        if (xBufOff == xBuf.length) {
            processWord(xBuf, 0);
            xBufOff = 0;
        }

        byteCount++;
    }


    /**
     * general padding
     */
    public void finish() {

        // Taken before padding, because the updateByte calls below also raise byteCount.
        long bitLength = (byteCount << 3);

        //
        // add the pad bytes.
        //
        int padByte = 0b10000000;
        // One 0x80 byte, then zeros until the word is complete. If the 0x80 byte completes a word,
        // no zeros follow.
        do {
            updateByte((byte) padByte);

            padByte = 0;
        } while (xBufOff != 0);

        processLength(bitLength);

        processBlock();
    }

    /**
     * copy in the internal buffer and counters
     */
    protected void copyIn(GeneralDigest in) {
        System.arraycopy(in.xBuf, 0, xBuf, 0, in.xBuf.length);

        xBufOff = in.xBufOff;
        byteCount = in.byteCount;
    }


    @Override
    public void reset() {

        byteCount = 0;
        xBufOff = 0;

        for (int i = 0; i < xBuf.length; i++) {
            xBuf[i] = 0;
        }
    }
}
