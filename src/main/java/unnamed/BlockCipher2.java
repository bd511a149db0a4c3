package unnamed;

/**
 * A block cipher: set up for one direction, then transforms one block at a time.
 */
public interface BlockCipher2 {
    void init(boolean encrypting, CipherParameters3 parameters) throws IllegalArgumentException;

    String getAlgorithmName();

    int getBlockSize();

    int processBlock(byte[] in, int inOff, byte[] out, int outOff) throws DataLengthException, IllegalStateException;

    void reset();
}
