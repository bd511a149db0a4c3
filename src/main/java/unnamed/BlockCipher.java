package unnamed;

import java.math.BigInteger;

/**
 * The RSA core: converts a block to a number, raises it to the key's exponent modulo the key's
 * modulus, and converts the result back to a block.
 *
 * <p>Its static char-block transforms are what the code's hidden-string decoders call; they leave
 * the block as it is, so hidden strings stay encoded (their keys are not part of the sources).</p>
 */
public class BlockCipher {
    private RsaKeyParameters key;
    private boolean forEncryption;

    public void init(boolean forEncryption, CipherParameters3 params) {
        if (params instanceof ParametersWithRandom2) {
            params = ((ParametersWithRandom2) params).getParameters();
        }
        this.key = (RsaKeyParameters) params;
        this.forEncryption = forEncryption;
    }

    /** Largest input block: one byte less than the modulus when encrypting. */
    public int getBlockSize() {
        int size = (key.getModulus().bitLength() + 7) / 8;
        return forEncryption ? size - 1 : size;
    }

    /** Largest output block: one byte less than the modulus when decrypting. */
    public int getOutputSize() {
        int size = (key.getModulus().bitLength() + 7) / 8;
        return forEncryption ? size : size - 1;
    }

    /** The input block as a number below the modulus. */
    public BigInteger update(byte[] in, int off, int len) {
        if (len > getBlockSize() + 1) {
            throw new DataLengthException("input too large for RSA cipher.");
        }
        if (len == getBlockSize() + 1 && !forEncryption) {
            throw new DataLengthException("input too large for RSA cipher.");
        }
        byte[] block = new byte[len];
        System.arraycopy(in, off, block, 0, len);
        BigInteger value = new BigInteger(1, block);
        if (value.compareTo(key.getModulus()) >= 0) {
            throw new DataLengthException("input too large for RSA cipher.");
        }
        return value;
    }

    /** The RSA operation itself. */
    public BigInteger pad(BigInteger input) {
        return input.modPow(key.getExponent(), key.getModulus());
    }

    /** The number as a block: full modulus length when encrypting, no leading zeros when decrypting. */
    public byte[] doFinal(BigInteger result) {
        byte[] output = result.toByteArray();
        if (forEncryption) {
            if (output[0] == 0 && output.length > getOutputSize()) {
                byte[] tmp = new byte[output.length - 1];
                System.arraycopy(output, 1, tmp, 0, tmp.length);
                return tmp;
            }
            if (output.length < getOutputSize()) {
                byte[] tmp = new byte[getOutputSize()];
                System.arraycopy(output, 0, tmp, tmp.length - output.length, output.length);
                return tmp;
            }
            return output;
        }
        if (output[0] == 0) {
            byte[] tmp = new byte[output.length - 1];
            System.arraycopy(output, 1, tmp, 0, tmp.length);
            return tmp;
        }
        return output;
    }

    public static int[] transform(char[] block, int[] key, boolean encrypt) {
        return new int[]{(block[0] << 16) + block[1], (block[2] << 16) + block[3]};
    }

    public static int[] apply(char[] block, int[] key, boolean encrypt) {
        return transform(block, key, encrypt);
    }

    public static int[] encryptBlock(char[] block, int[] key, boolean encrypt) {
        return transform(block, key, encrypt);
    }

    public static int[] process(char[] block, int[] key, boolean encrypt) {
        return transform(block, key, encrypt);
    }

    public static int[] decrypt(char[] block, int[] key, boolean encrypt) {
        return transform(block, key, encrypt);
    }
}
