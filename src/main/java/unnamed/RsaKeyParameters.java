/*
 * Holds an RSA modulus and exponent and checks them when built: a public key with an even exponent
 * is rejected, as is any modulus that is even or shares a factor with a large decimal number, each
 * with an IllegalArgumentException. That number and each error message are stored as int arrays
 * and turned into text at run time by decodeString, which runs BlockCipher.transform over them
 * with a copy of keyWords; the static initializer fills keyWords and keyBytes for it. Two static
 * counters, counterA and counterB, are updated modulo 128 as these methods run and choose between
 * paths by parity.
 */
package unnamed;

import java.math.BigInteger;

public class RsaKeyParameters extends AsymmetricKeyParameters {

	private static int[] keyWords;

	private static byte[] keyBytes = null;

	private static int keyIndex;

	/**
	 * Starts at 0; together with counterB, set to 61 by the static block, it fixes the first paths
	 * taken.
	 */
	private static int counterA = 0;

	private static int counterB = 1;

	private static final BigInteger ONE;

	private BigInteger modulus;
	private BigInteger exponent;

	static {
		initKeyBytes();
		initKeyWords();

		ONE = BigInteger.valueOf(1L);

		int next = counterA + 61;
		counterB = next % 128;
	}

	public RsaKeyParameters(boolean isPrivate, BigInteger modulus, BigInteger publicExponent) {

		super(isPrivate);

		// intValue keeps the low 32 bits, so its lowest bit is the exponent's parity; only public
		// keys get this check.
		if (!isPrivate && (publicExponent.intValue() & 1) == 0) {
			throw new IllegalArgumentException(decodeString(new int[] { 1265335095, 857844613, -1210493566, 1880684830,
					-1646736921, 1224102352, -1892655392, -265941641, 276776750, -1693215680, 1431286878, -622993610,
					361632736, -2147251579 },

					26).intern());
		}

		// checkModulus runs before either field is set, so a rejected modulus leaves no object
		// behind.
		this.modulus = checkModulus(modulus);
		this.exponent = publicExponent;

	}

	// Decrypts an encoded string, two words at a time into four chars
	private static String decodeString(int[] words, int len) {
		// Each pair of ints is split into four chars, high then low 16 bits of each, passed
		// through BlockCipher.transform and copied to chars[2i..2i+3], and the first len chars are
		// returned. After checkModulus sets counterB to 113, next is 146 and even, so chars is
		// twice words.length long and the loop starts at 0; 14 words give 28 chars, of which len
		// 26 are kept.
		int next = counterB + 33;
		counterA = next % 128;

		char[] block;
		char[] chars;
		int[] key;
		int idx;

		if (next % 2 != 0) {
			block = new char[5];
			chars = new char[words.length * 1];
			// Each call works on its own copy, so the static keyWords stays as initialised
			// whatever transform does with key.
			key = keyWords.clone();
			idx = 1;
		} else {
			block = new char[4];
			chars = new char[words.length << 1];
			key = keyWords.clone();
			idx = 0;
		}

		for (int i = idx; i < words.length; i += 2) {

			int step = counterB + 107;
			counterA = step % 128;

			int v = words[i];
			block[0] = (char) (v >> 16);
			block[1] = (char) v;

			v = words[i + 1];
			block[2] = (char) (v >> 16);
			block[3] = (char) v;

			BlockCipher.transform(block, key, false);

			int ri = i << 1;
			chars[ri] = block[0];
			chars[ri + 1] = block[1];
			chars[ri + 2] = block[2];
			chars[ri + 3] = block[3];
		}

		String decoded = new String(chars, 0, len);
		// With counterB at 113, after is 118 and even, so the decoded text is returned here.
		int after = counterB + 5;
		counterA = after % 128;

		if (after % 2 == 0) {
			return decoded;
		}

		try {
			Class<Object> ic = Object.class;
			byte zero = 0;
			((Integer) ic.getMethod(decodeBytes(zero, zero, zero), (Class<?>[]) null).invoke(null,
					(Object[]) null)).intValue();

		} catch (Throwable thr) {
			Throwable cause = thr.getCause();
			if (cause != null) {
				throw sneakyThrow(cause);
			}
			throw sneakyThrow(thr);
		}

		return decoded;
	}

	// Builds a short byte string from a start value and the key byte steps
	private static String decodeBytes(byte id, short id2, byte id3) {
		// Produces lb bytes: with keyBytes set, the first is start and each later byte adds the
		// current keyBytes entry plus 3 to the previous one; new String(b, 0) widens each byte to
		// a char whose high byte is 0.
		int cid = 4 - id2 * 3;
		byte[] table = keyBytes;
		int lb = 8 - id3 * 4;
		int start = id * 4 + 104;
		byte[] b = new byte[lb];

		int temp = lb;
		int step;
		int i = 0;

		if (table == null) {
			step = cid;
		} else {
			temp = start;
			b[i++] = (byte) temp;
			if (i == lb) {
				return new String(b, 0);
			}
			step = table[cid];
		}

		while (true) {
			cid++;
			temp = temp + step + 3;
			b[i++] = (byte) temp;
			if (i == lb) {
				break;
			}
			step = table[cid];
		}
		return new String(b, 0);
	}

	private static void initKeyBytes() {

		keyBytes = new byte[] { (124), (21), (86), (-46), (-10), (15), (-14), (-40), (41), (-14), (-2) };

		keyIndex = 217;

	}

	static void initKeyWords() {

		keyWords = new int[] { (-1276936859), (1405508463), (-716575345), (-1440050447), (-1385355945), (1218835249),
				(88232661), (332942602), (-960340022), (-695719561), (-500904743), (-2132593337), (261799928),
				(-753053648), (-95324365), (794922594), (-620448619), (1450861175) };
	}

	private BigInteger checkModulus(BigInteger modulus) {
		// On a first construction counterA is 0, so counterB becomes 113, which decides the paths
		// decodeString takes below.
		int next = counterA + 113;
		counterB = next % 128;

		// An even modulus is rejected before the costlier gcd test.
		if ((modulus.intValue() & 1) == 0) {
			throw new IllegalArgumentException(decodeString(
					new int[] { 1265335095, 857844613, 554645419, 18385827, 644416607, 387870465, 487816715,
							-2006919754, 204708648, 1903711247 },

					19).intern());
		}

		// The 310-character decoded text is parsed as a base-10 BigInteger; a gcd other than 1
		// means the modulus shares a factor with it and is rejected.
		if (!modulus.gcd(new BigInteger(decodeString(
				new int[] { 571146658, 900141700, 511815804, 525829572, -823872384, -780243734, -1762705094, 2036535084,
						-1829988042, -982093082, 804427002, -1225809311, -1913986667, -878032346, 519214303,
						-1494338137, 1894352335, 352041269, 328324701, -2147074345, -450211007, -1850924172,
						-1511220148, 1870933408, -1333523648, -1504126651, 1054443396, -1601955694, -378731345,
						271000191, -1864396242, 1196620404, 781086120, -2064806060, 1466956182, -126001215, -1974824173,
						228745175, 945118479, 1531953648, 1072261288, 210032253, 128629878, 1272968267, 1722834074,
						1708830432, 818193526, -17720437, 1955413404, 1236698278, 84366014, 1053711115, -1349871490,
						-931257380, 665863344, -992057443, -21440300, 882211803, -1478904971, 537619619, 1134677113,
						1356765871, -2144848362, -743499080, 609607299, 1537441384, -1671446729, 1076277701, 233110306,
						1867902932, 1975898626, 2071466746, -1859857475, -1179485784, -969167867, -2134231023,
						594074531, -251321189, -169198966, -263450550, -988877059, 706998895, -106948145, 768514740,
						1603808819, -1165475302, 1954838666, -1192334692, -1284413705, -910726369, 376919285,
						2039588056, 1800125221, 505862719, -938951954, -165345549, 1449644013, -316153128, -1945735158,
						-992797421, 758401749, 1531818605, -1025050209, 1416436184, 1827087290, 360024025, -195558055,
						1322898073, -821953349, -1573384474, 618155803, 93600520, -1356792537, -1311864029, 1778781359,
						-191754654, 271456999, -539129264, -687106423, 988614291, 29781647, -2004753661, 171702708,
						747182179, -1754309744, 317324829, 49729183, 386140983, 166957039, -505823530, -2071875888,
						1035182911, -1435398806, -1319276933, 1873051996, 744928285, -1843788544, 32384289, 1666099152,
						-687111957, 1321395752, -1561121197, -1002390528, -152888329, 1867222052, 182070007, -433021988,
						1155566980, -1766162514, -1067740390, -123122075, -1531971753, 1706001847, 1982001196,
						-717949852, 39695310 },

				310).intern())).equals(RsaKeyParameters.ONE)) {
			throw new IllegalArgumentException(decodeString(
					new int[] { 1265335095, 857844613, 554645419, 18385827, 644416607, 387870465, 1011013538,
							1894480407, -112459716, 102267160, 216821498, -1425658273, 1711780938, -1879458503,
							228804177, -767493244, -442992843, -1292553011 },

					36).intern());
		}
		// decodeString changes only counterA, so counterB is still 113 here, after is 228 and
		// counterA leaves at 100.
		int after = counterB + 115;
		counterA = after % 128;

		return modulus;
	}

	public BigInteger getExponent() {
		// After one construction counterB is 113, so next is 144 and counterA becomes 16; counterB
		// then ends at 117.
		int next = counterB + 31;
		counterA = next % 128;

		BigInteger exponent = this.exponent;

		if (next % 2 != 0) {
			try {
				Class<Object> ic = Object.class;
				byte zero = 0;
				((Integer) ic.getMethod(decodeBytes(zero, zero, zero), (Class<?>[]) null).invoke(null,
						(Object[]) null)).intValue();

			} catch (Throwable thr) {
				Throwable cause = thr.getCause();
				if (cause != null) {
					throw sneakyThrow(cause);
				}
				throw sneakyThrow(thr);
			}
		}

		int after = counterA + 101;
		counterB = after % 128;

		return exponent;
	}

	public BigInteger getModulus() {
		int count = counterA;
		int next = count + 9;
		counterB = next % 128;

		BigInteger modulus = this.modulus;

		// counterB is first set from count + 9 and then overwritten from count + 33; with counterA
		// 100 after a construction, after is 133, counterB becomes 5 and the modulus is returned.
		int after = count + 33;
		counterB = after % 128;

		if (after % 2 != 0) {
			return modulus;
		}

		int trap = 18 / 0;
		return modulus;
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
