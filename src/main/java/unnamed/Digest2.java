package unnamed;

/**
 * A message digest fed in blocks.
 */
public interface Digest2 {

    void update(byte[] in, int inOff, int len);

    int getByteLength();

    void reset();

    String getName();

    int getDigestLength();

    /** Pads, writes the digest at outOff and resets; returns the digest length. */
    int writeDigest(byte[] out, int outOff);
}
