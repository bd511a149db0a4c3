package unnamed;

/**
 * Cipher block chaining mode on top of an underlying block cipher.
 */
public class CbcBlockCipher
    implements BlockCipher2
{
    private byte[]          iv;
    private byte[]          feedback;
    private byte[]          buffer;
    private int             blockSize;
    private BlockCipher2    cipher;
    private boolean         encrypting;

    // shared counters whose parity selects between the working and the failing branches
    private static int flowCounter;
    private static int flowCheck = 1;
    private static char[] decodeTable = {};

    private static char decodeKey = '\u0006';

	private static String decode(byte offset, int len, String string) {
		int counter = flowCounter;
		flowCheck = (counter + 49) % 128;
		char[] mm = null;
		if (string != null) {
			flowCheck = (counter + 61) % 128;
			mm = string.toCharArray();
		}
		char[] r = decodeTable;
		char d = decodeKey;
		char[] nn = new char[len];
		if (len % 2 != 0) {
			len--;
			nn[len] = (char) (mm[len] - offset);
		}
		if (len > 1) {
			for (int f = 0; f < len; f += 2) {
				flowCounter = (flowCheck + 93) % 128;
				char cc1 = mm[f], cc2 = mm[f + 1];
				if (cc1 == cc2) {
					nn[f] = (char) (cc1 - offset);
					nn[f + 1] = (char) (cc2 - offset);
				} else {
					int aa = GridMath.row(cc1, d), ff = GridMath.column(cc1, d), tt = GridMath
							.row(cc2, d), vv = GridMath.column(cc2, d);
					int first;
					int second;
					if (ff == vv) {
						flowCheck = (flowCounter + 11) % 128;
						int nextA = GridMath.roof(aa, d);
						int nextT = GridMath.roof(tt, d);
						first = GridMath.admitAccept(nextA, ff, d);
						second = GridMath.admitAccept(nextT, vv, d);
					} else if (aa == tt) {
						flowCounter = (flowCheck + 75) % 128;
						int nextF = GridMath.roof(ff, d);
						int nextV = GridMath.roof(vv, d);
						first = GridMath.admitAccept(aa, nextF, d);
						second = GridMath.admitAccept(tt, nextV, d);
					} else {
						first = GridMath.admitAccept(aa, vv, d);
						second = GridMath.admitAccept(tt, ff, d);
					}
					nn[f] = r[first];
					nn[f + 1] = r[second];
				}
			}
		}
		return new String(nn);
	}

	/**
	 * Basic constructor.
	 * 
	 * @param cipher
	 *            the block cipher to be used.
	 */
	public CbcBlockCipher(BlockCipher2 cipher) {
		this.cipher = cipher;

		this.blockSize = cipher.getBlockSize();

		this.iv = new byte[blockSize];
		this.feedback = new byte[blockSize];
		this.buffer = new byte[blockSize];
	}

	/**
	 * Process one block of input from the array in and write it to the out
	 * array.
	 * 
	 * @param in
	 *            the array containing the input data.
	 * @param inOff
	 *            offset into the in array the data starts at.
	 * @param out
	 *            the array the output data will be copied into.
	 * @param outOff
	 *            the offset into the out array the output will start at.
	 * @exception DataLengthException
	 *                if there isn't enough data in in.
	 * @exception IllegalStateException
	 *                if the cipher isn't initialised.
	 * @return the value returned by the underlying cipher.
	 */
	private int processDecryptBlock(byte[] in, int inOff, byte[] out,
			int outOff) throws DataLengthException, IllegalStateException {
		int step = flowCheck + 99;
		flowCounter = step % 128;
		if (step % 2 == 0 ? (inOff + blockSize > in.length) : (blockSize * inOff > in.length))
			throw new DataLengthException(
					decode((byte) 20, 22, "")
							.intern());

		System.arraycopy(in, inOff, buffer, 0, blockSize);

		int x = cipher.processBlock(in, inOff, out, outOff);

		for (int i = 0; i < blockSize; i++) {
			out[outOff + i] ^= feedback[i];
		}

		byte[] t = feedback;
		feedback = buffer;
		buffer = t;

		step = flowCheck + 75;
		flowCounter = step % 128;
		if (step % 2 != 0)
			throw new NullPointerException();

		return x;
	}

	/**
	 * Process one block of input from the array in and write it to the out
	 * array.
	 * 
	 * @param in
	 *            the array containing the input data.
	 * @param inOff
	 *            offset into the in array the data starts at.
	 * @param out
	 *            the array the output data will be copied into.
	 * @param outOff
	 *            the offset into the out array the output will start at.
	 * @exception DataLengthException
	 *                if there isn't enough data in in.
	 * @exception IllegalStateException
	 *                if the cipher isn't initialised.
	 * @return the value returned by the underlying cipher.
	 */
	private int processEncryptBlock(byte[] in, int inOff, byte[] out,
			int outOff) throws DataLengthException, IllegalStateException {
		int check = flowCheck;
		flowCounter = (check + 113) % 128;
		if (inOff + blockSize > in.length)
			throw new DataLengthException(decode((byte) 20,
					22, "")
					.intern());

		flowCounter = (check + 11) % 128;

		for (int i = 0; i < blockSize; i++) {
			feedback[i] ^= in[inOff + i];
		}

		byte[] t = feedback;

		int y = cipher.processBlock(t, 0, out, outOff);

		System.arraycopy(out, outOff, t, 0, t.length);

		return y;
	}

	@Override
	public int processBlock(byte[] in, int inOff, byte[] out, int outOff)
			throws DataLengthException, IllegalStateException {
		int i;
		if (encrypting) {
			int step = flowCheck + 29;
			flowCounter = step % 128;
			if (step % 2 != 0) {
				processEncryptBlock(in, inOff, out, outOff);
				throw new NullPointerException();
			}
			i = processEncryptBlock(in, inOff, out, outOff);
			flowCounter = (flowCheck + 37) % 128;
		} else {
			i = processDecryptBlock(in, inOff, out, outOff);
			flowCheck = (flowCounter + 59) % 128;
		}
		flowCounter = (flowCheck + 89) % 128;

		return i;
	}

	/**
	 * Initialise the cipher and, possibly, the initialisation vector (IV). If
	 * no IV is passed as part of the parameters, the current IV is kept. An IV
	 * whose length differs from the block size is rejected.
	 * 
	 * @param encrypting
	 *            if true the cipher is initialised for encryption, if false for
	 *            decryption.
	 * @param parameters
	 *            the key and other data required by the cipher.
	 * @exception IllegalArgumentException
	 *                if the params argument is inappropriate, or if the
	 *                direction changes without new key parameters.
	 */
	@Override
	public void init(boolean encrypting, CipherParameters3 parameters)
	throws IllegalArgumentException
	{
		boolean oldEncrypting = this.encrypting;

		this.encrypting = encrypting;
		BlockCipher2 cipher;
		if (!(parameters instanceof CipherParams)) {
			reset();
			if (parameters == null) {
				if (oldEncrypting != encrypting)
					throw new IllegalArgumentException(decode((byte) 111,
						53, "")
						.intern());
				return;
			}
			flowCheck = (flowCounter + 13) % 128;
			cipher = this.cipher;
		} else {
			int step = flowCounter + 75;
			flowCheck = step % 128;
			CipherParams params = (CipherParams) parameters;
			if (step % 2 == 0) {
				params.getIV();
				throw new NullPointerException();
			}
			byte [] par = params.getIV();
			if (par.length != blockSize)
				throw new IllegalArgumentException(
						decode((byte) 13, 59,
						"").intern());

			System.arraycopy(par, 0, iv, 0, par.length);

			reset();

			if (params.getParameters() == null) {
				if (oldEncrypting != encrypting)
					throw new IllegalArgumentException(decode((byte) 111, 53,
						"").intern());
				return;
			}
			cipher = this.cipher;
			parameters = params.getParameters();
		}
		cipher.init(encrypting, parameters);
	}

	/**
	 * return the algorithm name and mode.
	 * 
	 * @return the name of the underlying algorithm followed by the mode suffix.
	 */
	@Override
	public String getAlgorithmName() {
		String cece = (cipher.getAlgorithmName() + decode((byte) 28, 4, "")
				.intern());
		flowCounter = (flowCheck + 9) % 128;

		return cece;
	}

	@Override
	public int getBlockSize() {
		flowCheck = (flowCounter + 55) % 128;
		int size = cipher.getBlockSize();
		flowCheck = (flowCounter + 87) % 128;
		return size;
	}

	@Override
	public void reset() {
		int step = flowCounter + 73;
		flowCheck = step % 128;
		if (step % 2 != 0) {
			System.arraycopy(iv, 0, feedback, 0, iv.length);
			ByteArrays.fill(buffer, (byte) 0);
		} else {
			System.arraycopy(iv, 1, feedback, 0, iv.length);
			ByteArrays.fill(buffer, (byte) 1);
		}

		cipher.reset();
		flowCheck = (flowCounter + 53) % 128;
	}

}
