/*
 * Adapts a BlockCipher to ByteTransform2. setCallback creates the cipher on first use and
 * initializes it, transform runs update, pad and doFinal over a slice of the input, and the size
 * queries read from the cipher. The static sequence and parity counters change on every call, and
 * their parity decides whether a result is returned or a NullPointerException is thrown.
 */
package unnamed;

/**
 * Wraps a {@link BlockCipher} behind the {@link ByteTransform2} interface.
 */
public class BlockCipherWrapper
        implements
        ByteTransform2
{
    /**
     * Four key chars passed to CharBlockMixer for every pair in decode.
     */
    private static char keyA = '\u1c5b', keyB = '\u7a09', keyC = '\u92dc', keyD = '\ub015';
    private static int sequence;
    private static int parity = 1;

    private static String decode(String in)
    {
        Object source = in;
        int step = sequence + 43;
        parity = step % 128;
        if (step % 2 == 0)
        {
            // Always throws ArithmeticException.
            int trap = 34 / 0;
            if (in != null)
            {
                source = in.toCharArray();
            }
        }
        else if (in != null)
        {
            source = in.toCharArray();
        }
        // The input is mixed two chars at a time, so its length has to be even.
        char[] cOut = (char[]) source, out = new char[cOut.length];
        char[] tmp = new char[2];
        for (int i = 0; i < cOut.length; i += 2)
        {
            int next = sequence + 109;
            parity = next % 128;
            tmp[0] = cOut[i];
            tmp[1] = cOut[i + 1];
            CharBlockMixer.mixBlock(tmp, keyA, keyB, keyC, keyD);
            out[i] = tmp[0];
            out[i + 1] = tmp[1];
        }
        // The first decoded char holds the text length, so the result is out[1] through out[len].
        char len = out[0];
        return new String(out, 1, len);
    }

    private BlockCipher target;

    @Override
    public byte[] transform(byte[] src, int start, int count)
            throws
            IllegalStateException
    {
        int step = sequence + 107;
        parity = step % 128;
        BlockCipher _t = this.target;
        // The cipher only exists after setCallback, so calling this first throws
        // IllegalStateException.
        if (_t == null) throw new IllegalStateException(decode("").intern());
        // Order matters: update consumes the slice, pad completes the last block, and doFinal
        // produces the output.
        byte[] result = _t.doFinal(_t.pad(_t.update(src, start, count)));
        // The result is returned only when parity + 73 is even; for example parity 1 gives 74, and
        // the result is returned.
        int next = parity + 73;
        sequence = next % 128;
        if (next % 2 == 0)
        {
            return result;
        }
        throw new NullPointerException();
    }

    @Override
    public void setCallback(boolean encrypting, CipherParameters3 params)
    {
        int step = sequence + 41;
        parity = step % 128;
        // The cipher is created once, then re-initialized on every later call with the new
        // direction and parameters.
        if (target == null)
        {
            target = new BlockCipher();
        }
        target.init(encrypting, params);
        int next = sequence + 57;
        parity = next % 128;
    }

    @Override
    public int getInputSize()
    {
        // Before setCallback, target is null and getBlockSize throws; for example parity 1 gives
        // 28, which is even, so the block size is returned.
        int step = parity + 27;
        sequence = step % 128;
        if (step % 2 == 0)
        {
            return target.getBlockSize();
        }
        target.getBlockSize();
        throw new NullPointerException();
    }

    @Override
    public int getOutputSize()
    {
        int step = parity + 7;
        sequence = step % 128;
        int size = target.getOutputSize();
        // For example parity 1 gives 74, which is even, so the size is returned.
        int next = parity + 73;
        sequence = next % 128;
        if (next % 2 == 0)
        {
            return size;
        }
        throw new NullPointerException();
    }
}
