package unnamed;

import java.util.Iterator;
import java.util.List;

public class ProtocolBuilder implements StreamEncryptor {
	private static int[] keyTable = { (-1839117136), (-273586116), 1246405938, (-1203518804), 1063417167, (-429831827), 2016501770, 441396806, (-1066395458), (-483746942), 1432952458, (-821270342), (-1093784058),
		(-693468345), 1988911816, (-755326135), 1804757003, 12250581 };
	private Verifier plainHandler;
	private Verifier streamHandler;
	private Verifier listHandler;
	private Verifier batchHandler;
	private Verifier sealedHandler;
	private Verifier activeHandler;
	private ChannelSession context;
	private KeyHolder request;
	private TimestampSource callback;

	public ProtocolBuilder(final ChannelSession context, final KeyHolder request, final TimestampSource callback) throws StorageException, SecurityException, ParseException2, CryptoException2 {
		CipherUtil.requireNonNull(context, decodeString(new int[] { 1146618604, 310499213, 726782069, (-2011759632), 1760193902, 481479377, (-1636648656), 1191844795, 331808997, 417612966 }, 19).intern());
		CipherUtil.requireNonNull(request, decodeString(new int[] { 1146618604, 310499213, 1038549730, 1615818775, (-1954133679), 374108118, (-195501679), 1295336093, (-1554495722), (-5037182) }, 18).intern());
		// Only configuration version 20 is accepted. context and request must be non-null, but
		// callback is not checked.
		if (context.getConfig().getVersion() != 20) {
			throw new IllegalStateException(decodeString(new int[] { (-1238404970), (-677078662), 1961318739, 321212205, 1032416282, 1541604211, (-1109995339), (-144675531), (-94125580), 1907941336, 599503466, (-641477055) }, 23).intern());
		}

		this.context = context;
		this.request = request;
		this.callback = callback;
	}

	@Override
	public int size() {
		// The count comes from whichever handler was used last. It is Integer.MAX_VALUE until any
		// send method has run.
		Verifier h = activeHandler;
		int n;
		if (h == null) {
			n = Integer.MAX_VALUE;
		} else {
			n = h.getRemainingSeconds();
		}
		return n;
	}

	@Override
	public Fraction sendPlain(final Value v) throws CodedException2 {
		CipherUtil.requireNonNull(v);
		ensurePlainHandler();
		setActiveHandler(plainHandler);
		Fraction a1 = plainHandler.encrypt(v);

		return a1;
	}

	@Override
	public Fraction sendEncoded(final Value v) throws CodedException2 {
		CipherUtil.requireNonNull(v);
		ensurePlainHandler();
		setActiveHandler(plainHandler);
		Fraction a1 = plainHandler.decrypt(v);

		return a1;
	}

	@Override
	public Fraction sendBatch(final Value v, final List<Fraction> list) throws CodedException2 {
		CipherUtil.requireNonNull(v);
		CipherUtil.requireNonNull(list, decodeString(new int[] { 116316560, (-282273010), (-404300851), 1528076007, 775696976, (-662088079), 1484624758, 1374741087, (-1585835713), 1880608592 }, 20).intern());
		Fraction rsp = null;
		try {
			// The caller owns the Fraction returned by unpackMessage. It is released in the
			// finally block even when creating or running the handler throws. It stays null if
			// unpackMessage itself throws.
			rsp = unpackMessage(list);
			ensureBatchHandler();
			setActiveHandler(batchHandler);
			return batchHandler.seal(v, rsp, null, null, null);
		} finally {
			if (rsp != null) {
				rsp.release();
			}

		}
	}

	
	@Override
	public Fraction sendList(final Value v, final List<Fraction> list) throws CodedException2 {
		CipherUtil.requireNonNull(v); 
		CipherUtil.requireNonNull(list, decodeString(new int[] { 116316560, (-282273010), (-404300851), 1528076007, 775696976, (-662088079), 1484624758, 1374741087, (-1585835713), 1880608592 }, 20).intern());
		Fraction rsp = null;
		try {
			rsp = unpackMessage(list);
			ensureListHandler();
			setActiveHandler(listHandler);
			return listHandler.seal(v, rsp, null, null, null);
		} finally {
			if (rsp != null) {
				rsp.release();
			}
		}
	}

	
	@Override
	public Fraction sendTimed(final Value v, final Fraction f) throws CodedException2 {
		CipherUtil.requireNonNull(v);
		ensureStreamHandler();
		setActiveHandler(streamHandler);
		// Unlike sendSealed, f is passed on without a null check.
		return streamHandler.seal(v, f, null, null, null);
	}

	
	@Override
	public Fraction sendSealed(final Value v, final Fraction f) throws CodedException2 {
		CipherUtil.requireNonNull(v); 
		CipherUtil.requireNonNull(f); 
		ensureSealedHandler();
		setActiveHandler(sealedHandler);
		return sealedHandler.seal(v, f, null, null, null);
	}

	private void ensurePlainHandler() throws StorageException, SecurityException, ParseException2 {
		if (plainHandler == null) {
			plainHandler = new EncryptedChannel(context, buildBaseRecord(request), callback);
		}
	}

	private void ensureStreamHandler() throws StorageException, SecurityException, ParseException2 {
		if (streamHandler == null) {
			streamHandler = new EncryptedChannel(context, buildTimedPacket(request), callback);
		}

	}

	private void ensureListHandler() throws StorageException, SecurityException, ParseException2 {
		if (listHandler == null) {
			listHandler = new EncryptedChannel(context, buildSealedPacket(request), callback);
		}
	}

	private void ensureBatchHandler() throws StorageException, SecurityException, ParseException2 {
		if (batchHandler == null) {
			batchHandler = new EncryptedChannel(context, buildBatchPacket(request), callback);
		}
	}

	private void ensureSealedHandler() throws StorageException, SecurityException, ParseException2 {
		if (sealedHandler == null) {
			sealedHandler = new EncryptedChannel(context, createPacket(request), callback);
		}
	}

	private void setActiveHandler(final Verifier handler) {
		this.activeHandler = handler;
	}

	/**
	 * Creates the packet to send requests.
	 * 
	 * @param holder the holder containing the payload.
	 * @return the built packet.
	 */
	private PublicParamsImpl createPacket(final KeyHolder holder) { 
		PublicParamsImpl s = buildBaseRecord(holder);
		setDefaultTimeout(s);
		applyNumericField(holder, s);
		return s;

	}

	/**
	 * Used by streamHandler: no timeout, strict, and numeric digits from the holder.
	 */
	private PublicParamsImpl buildTimedPacket(final KeyHolder holder) {
		PublicParamsImpl s = buildBaseRecord(holder);
		setNoneTiming(s);
		applyNumericField(holder, s);
		return s;
	}

	/**
	 * Used by listHandler: a 30-second timeout with 40 hex digits.
	 */
	private PublicParamsImpl buildSealedPacket(final KeyHolder holder) {
		PublicParamsImpl s = buildBaseRecord(holder);
		setDefaultTimeout(s);
		setHexEncoding(s);
		return s;
	}

	/**
	 * Used by batchHandler: no timeout, strict, and 40 hex digits.
	 */
	private PublicParamsImpl buildBatchPacket(final KeyHolder holder) {
		PublicParamsImpl s = buildBaseRecord(holder);
		setNoneTiming(s);
		setHexEncoding(s);
		return s;
	}

	/**
	 * Constructs the base packet that represents the triplet.
	 * 
	 * @param holder the holder containing the nonces.
	 * @return the constructed base packet.
	 */
	private PublicParamsImpl buildBaseRecord(final KeyHolder holder) {
		PublicParamsImpl s = new PublicParamsImpl();
		// The three values are taken in this order on every call. Handlers are created lazily, so
		// the order in which the send methods are first used decides which values each handler
		// receives.
		s.setFirst(holder.nextValue());
		s.setSecond(holder.nextValue());
		s.setThird(holder.nextValue());
		return s;
	}

	/**
	 * Configures the default timeout settings.
	 * 
	 * @param opts the OATH settings to be configured.
	 */
	private void setDefaultTimeout(final OathSettings opts) {
		opts.setTimeout(OathSettings.Unit.SECONDS, 30, 0L);
	}

	/**
	 * Applies no timeout and strict mode to the settings.
	 * 
	 * @param opts the OATH settings to be configured.
	 */
	private void setNoneTiming(final OathSettings opts) {
		// The step value of 0 goes with Unit.NONE. setStrict is applied only in this mode.
		opts.setTimeout(OathSettings.Unit.NONE, 0, 0L);
		opts.setStrict(true);
	}

	/**
	 * Configures the hexadecimal encoding settings.
	 * 
	 * @param opts the OATH settings to be configured.
	 */
	private void setHexEncoding(final OathSettings opts) {
		opts.setEncoding(OathSettings.Encoding.HEXADECIMAL);
		opts.setDigits(40);
	}

	/**
	 * Configures numeric encoding settings.
	 * 
	 * @param holder the holder providing the digit configuration.
	 * @param opts   the OATH settings to be configured.
	 */
	private void applyNumericField(final KeyHolder holder, final OathSettings opts) {
		opts.setEncoding(OathSettings.Encoding.NUMERIC);
		opts.setDigits(holder.getDigits());
	}

	/**
	 * Joins the bytes of the fragments, separated by the byte 126 ('~'),
	 * rejecting fragments that contain that byte.
	 * 
	 * @param list the fragments to join.
	 * @return the resulting byte array.
	 */
	public static byte[] mergeToBytes(final List<Fraction> list) {
		// One separator between each pair of fragments
		int total = Math.max(list.size() - 1, 0);
		Iterator<Fraction> iterator = list.iterator();
		while (iterator.hasNext()) {
			total += ((EncodedText) iterator.next()).length();
		}

		byte[] result = new byte[total];
		int offset = 0;
		byte[] r = null;
		for (int i = 0; i < list.size(); i++) {
			try {
				r = ((EncodedText) list.get(i)).toByteArray();

				// Throw Exception if byte value is 126 (~)
				validateBytes(r);

				System.arraycopy(r, 0, result, offset, r.length);
				offset += r.length;
			} catch (IllegalArgumentException ce) {
				// On rejection the partly filled result is also put through xorInPlace before the
				// exception propagates.
				CipherUtil.xorInPlace(result);
				throw ce;
			} finally {
				// Each fragment's byte copy goes through xorInPlace once it has been copied or
				// rejected.
				CipherUtil.xorInPlace(r);
			}
			if (i < list.size() - 1) {
				result[offset++] = 126;
			}
		}

		return result;
	}

	/**
	 * Checks there is no ~ character in bytes.
	 * 
	 * @param r the byte array to validate.
	 * @throws IllegalArgumentException if r contains it.
	 */
	public static void validateBytes(final byte[] r) {
		for (byte ik : r) {
			if (ik == 126) {
				throw new IllegalArgumentException(decodeString(new int[] { (-1238404970), (-677078662), 1961318739, 321212205, (-87442255), (-322860114), 2014877445, (-1880383867) }, 13).intern());
			}
		}
	}

	/**
	 * Merges the list and wraps the hex encoding of its computed MAC.
	 * 
	 * @param list the list containing data to unpack.
	 * @return a Fraction containing the encoded result.
	 */
	private Fraction unpackMessage(final List<Fraction> list) {
		// The merged bytes and the MAC are wiped on both the success and the failure path. Only
		// their hex form leaves this method.
		byte[] s = null, t = null;
		try {
			s = mergeToBytes(list);
			t = CryptoUtil.computeMac(decodeString(new int[] { (-1292448301), 1164940766, 2031826854, 2131883866 }, 5).intern(), s, 0, s.length);
			byte[] u = HexCodec.toHexBytes(t);
			return new EncodedText(u, true);
		} finally {
			CipherUtil.wipeAll(s, t);
		}
	}

	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String decodeString(int[] x, int a) {
		char[] p = new char[4];
		char[] w = new char[x.length << 1];
		// A copy is used so that BlockCipher.process never receives the shared table.
		int[] v = keyTable.clone();
		// x is read in pairs, so its length must be even. Each pair yields four chars.
		for (int i1 = 0; i1 < x.length; i1 += 2) {
			int b = x[i1];
			p[0] = (char) (b >> 16);
			p[1] = (char) b;
			b = x[i1 + 1];
			p[2] = (char) (b >> 16);
			p[3] = (char) b;

			BlockCipher.process(p, v, false);

			int i2 = i1 << 1;
			w[i2] = p[0];
			w[i2 + 1] = p[1];
			w[i2 + 2] = p[2];
			w[i2 + 3] = p[3];
		}
		

		// a must not exceed twice x.length. The chars past a are dropped.
		return new String(w, 0, a);
	}
}
