package unnamed;

import java.security.SecureRandom;

/**
 * OAEP padding (PKCS #1 v2, MGF1 with the same digest, empty label) around an RSA block transform.
 */
public class PkcsEngine implements CipherTransform {
    private final ByteTransform2 engine;
    private final Digest2 digest;
    private final byte[] labelHash;
    private SecureRandom random;
    private boolean forEncryption;

    public PkcsEngine(ByteTransform2 engine, Digest2 digest) {
        this.engine = engine;
        this.digest = digest;
        this.labelHash = new byte[digest.getDigestLength()];
        digest.reset();
        digest.writeDigest(labelHash, 0);
    }

    @Override
    public void setCallback(boolean forEncryption, CipherParameters3 params) {
        this.random = params instanceof ParametersWithRandom2
                ? ((ParametersWithRandom2) params).getRandom() : new SecureRandom();
        this.forEncryption = forEncryption;
        engine.setCallback(forEncryption, params);
    }

    @Override
    public int getInputSize() {
        int size = engine.getInputSize();
        return forEncryption ? size - 1 - 2 * labelHash.length : size;
    }

    @Override
    public int getOutputSize() {
        int size = engine.getOutputSize();
        return forEncryption ? size : size - 1 - 2 * labelHash.length;
    }

    @Override
    public byte[] transform(byte[] in, int off, int len) throws SecurityFault {
        return forEncryption ? encode(in, off, len) : decode(in, off, len);
    }

    private byte[] encode(byte[] in, int off, int len) throws SecurityFault {
        if (len > getInputSize()) {
            throw new DataLengthException("input data too long");
        }
        int hLen = labelHash.length;
        byte[] block = new byte[getInputSize() + 1 + 2 * hLen];
        // DB = lHash || PS || 0x01 || M, after the seed
        System.arraycopy(in, off, block, block.length - len, len);
        block[block.length - len - 1] = 0x01;
        System.arraycopy(labelHash, 0, block, hLen, hLen);
        byte[] seed = new byte[hLen];
        random.nextBytes(seed);
        byte[] mask = mgf1(seed, block.length - hLen);
        for (int i = hLen; i != block.length; i++) {
            block[i] ^= mask[i - hLen];
        }
        System.arraycopy(seed, 0, block, 0, hLen);
        mask = mgf1(block, hLen, block.length - hLen, hLen);
        for (int i = 0; i != hLen; i++) {
            block[i] ^= mask[i];
        }
        return engine.transform(block, 0, block.length);
    }

    private byte[] decode(byte[] in, int off, int len) throws SecurityFault {
        byte[] data = engine.transform(in, off, len);
        int hLen = labelHash.length;
        byte[] block = new byte[engine.getOutputSize()];
        boolean wrongSize = block.length < 2 * hLen + 1 || data.length > block.length;
        System.arraycopy(data, 0, block, block.length - Math.min(data.length, block.length), Math.min(data.length, block.length));
        byte[] mask = mgf1(block, hLen, block.length - hLen, hLen);
        for (int i = 0; i != hLen; i++) {
            block[i] ^= mask[i];
        }
        mask = mgf1(block, 0, hLen, block.length - hLen);
        for (int i = hLen; i != block.length; i++) {
            block[i] ^= mask[i - hLen];
        }
        boolean wrongHash = false;
        for (int i = 0; i != hLen; i++) {
            wrongHash |= labelHash[i] != block[hLen + i];
        }
        int start = block.length;
        for (int i = 2 * hLen; i != block.length; i++) {
            if (block[i] != 0 && start == block.length) {
                start = i;
            }
        }
        boolean noMarker = start > block.length - 1 || block[start] != 1;
        if (wrongSize || wrongHash || noMarker) {
            throw new InvalidCipherDataException("data wrong");
        }
        start++;
        byte[] output = new byte[block.length - start];
        System.arraycopy(block, start, output, 0, output.length);
        return output;
    }

    private byte[] mgf1(byte[] seed, int length) {
        return mgf1(seed, 0, seed.length, length);
    }

    /** MGF1: the digest of seed || counter, for counters 0, 1, ..., cut to length. */
    private byte[] mgf1(byte[] seed, int off, int len, int length) {
        byte[] mask = new byte[length];
        byte[] hash = new byte[labelHash.length];
        byte[] counter = new byte[4];
        int pos = 0;
        for (int c = 0; pos < length; c++) {
            counter[0] = (byte) (c >>> 24);
            counter[1] = (byte) (c >>> 16);
            counter[2] = (byte) (c >>> 8);
            counter[3] = (byte) c;
            digest.update(seed, off, len);
            digest.update(counter, 0, 4);
            digest.writeDigest(hash, 0);
            int n = Math.min(hash.length, length - pos);
            System.arraycopy(hash, 0, mask, pos, n);
            pos += n;
        }
        return mask;
    }
}
