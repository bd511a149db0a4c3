package unnamed;

/**
 * A message digest fed in blocks.
 */
public interface Digest2 {

    void update(byte[] in, int inOff, int len);

    int getByteLength();

    void reset();
}
