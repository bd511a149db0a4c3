/*
 * Decodes binary frames into CapResult or OathResult objects: wrapBytes wraps raw bytes in a
 * SignedPayloadParser, parse checks its leading byte and hands the payload to parseBytes, which
 * reads a header, maps the field byte to a numeric code through codeFor, checks it with
 * isSupported and collects tagged entries with readEntries. Malformed input and I/O failures
 * surface as ProtocolException2 with code -1, an unsupported base or code with -2. firstWithType
 * and filterByType let callers search the resulting entry lists by Fragment2 type. The static ints
 * state and counter are rewritten by most methods with arithmetic modulo 128 and their parity
 * steers some branches; no parsed data passes through them.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements MessageCodec as a two-step pair: wrapBytes builds the envelope and parse consumes it.
 */
public class FrameDecoder implements MessageCodec {

	/** XOR key used by {@link #decodeString(String)}. */
	private static long key;

	/**
	 * decodeString casts its XOR result to char, so only the low 16 bits of key affect what it
	 * returns.
	 */
	static void initKey() {
		key = 9201340176831856187L;
	}

	private static final String simpleName;
	/**
	 * Shared by the static and instance methods alike, so their values depend on the whole history
	 * of calls, not on the frame being parsed.
	 */
	private static int state = 1;
	private static int counter;

	/**
	 * Walks entries in order and returns the first whose Fragment2 type equals type, or null once
	 * the iterator runs out without a match; each element is cast to Fragment2, so a list holding
	 * another Packet kind fails with ClassCastException at that element.
	 */
	protected static Packet firstWithType(List<Packet> entries, int type) {
		int temp = counter + 107;
		state = temp % 128;
		int temp1 = temp % 2;
		CipherUtil.requireAllNonNull(entries);
		Iterator<Packet> iterator = entries.iterator();
		int init = state;
		int i = init ^ 3;
		int j = (init & 3) << 1;
		int num = (i ^ j) + ((j & i) << 1);
		counter = num % 128;
		int temp10 = num % 2;
		while (true) {
			if ((iterator.hasNext() ? false : true)) {
				int init1 = state;
				int i8 = ((init1 | 0x5f) << 1) - (init1 ^ 0x5f);
				counter = i8 % 128;
				if ((i8 % 2 != 0 ? false : true)) {
					return null;
				}
				throw null;
			}
			int init2 = counter;
			int i1 = (init2 & 3) + (init2 | 3);
			state = i1 % 128;
			boolean flag = i1 % 2 == 0;
			if (!flag) {
				Packet entry = iterator.next();
				// A non-matching entry is skipped and the scan goes on with the next element.
				if (((Fragment2) entry).getType() != type) {
					int ini = counter;
					int i2 = (ini & 5);
					int i11 = (i2 - ~-(-(ini ^ 5 | i2))) - 1;
					state = i11 % 128;
					int temp16 = i11 % 2;
					continue;
				}
				int init3 = state;
				int i3 = init3 + 122;
				int i18 = ~i3 + ((i3 & ~0) << 1);
				counter = i18 % 128;
				if ((i18 % 2 != 0 ? 67 : 74) == 74) {
					int i12 = (init3 ^ 7 | init3 & 7) << 1;
					int i13 = -(~init3 & 7 | init3 & ~7);
					int number = ((i12 | i13) << 1) - (i13 ^ i12);
					counter = number % 128;
					int temp50 = number % 2;
					return entry;
				}
				throw null;
			}
			((Fragment2) iterator.next()).getType();
			throw null;
		}
	}

	/**
	 * Each entry gets its own ContentSource over exactly the bytes its length byte declared.
	 */
	private static ContentSource createReader(byte[] payload) {
		CipherUtil.requireAllNonNull(new Object[]{payload});
		ContentSource payl = new ContentSource(payload, false);
		int init = counter;
		int i = init + 87;
		state = i % 128;
		boolean a = i % 2 == 0;
		if ((a ? false : true) == true) {
			return payl;
		}
		throw null;
	}

	/**
	 * Reads entries back to back until the counting stream reports limitArg bytes consumed in
	 * total, counted from the frame's first byte rather than from the start of the entry area;
	 * parseBytes passes the full frame length. The limit is checked only before each entry, so a
	 * final entry is read whole even if it ends past the limit, and an entry area of zero bytes
	 * yields an empty list.
	 */
	private List<Packet> readEntries(int indexArg, CountingInputStream accountingStream, PeekableInputStream inputStream, long limitArg) throws IOException, ProtocolException2 {
		CipherUtil.requireAllNonNull(accountingStream, inputStream);
		ArrayList<Packet> entries = new ArrayList<>();
		int init = state;
		int i = init ^ 0x2b;
		int i16 = ((init & 0x2b | i) << 1) - i;
		counter = i16 % 128;
		int temp2 = i16 % 2;
		// Each entry is a packed tag, a one-byte length and that many content bytes
		while (accountingStream.getBytesRead() < limitArg) {
			int tag = StreamReader.readPackedInt(inputStream, Integer.MAX_VALUE);
			// The mask turns the signed byte into 0 to 255, so one entry's content is at most 255
			// bytes.
			int length = inputStream.readByte() & 0xff;
			byte[] bytes = inputStream.readBytes(length);
			Packet entry = new Fragment2(tag, createReader(bytes));
			boolean incomplete;
			if ((entry.isComplete() == Packet.Completeness.INCOMPLETE ? true : false) == false) {
				int init1 = state;
				int i1 = (init1 ^ 0x6b | init1 & 0x6b) << 1;
				int i2 = -(~init1 & 0x6b | init1 & ~0x6b);
				int i3 = (i1 & i2) + (i2 | i1);
				counter = i3 % 128;
				int temp = i3 % 2;
				incomplete = false;
			} else {
				int init2 = state;
				int i1 = init2 + 94;
				int i2 = i1 - 0;
				i2 = i2 - 1;
				counter = i2 % 128;
				int temp = i2 % 2;
				int i3 = (init2 ^ 0x4b | init2 & 0x4b) << 1;
				int i9 = -(~init2 & 0x4b | init2 & ~0x4b);
				int i12 = (i3 ^ i9) + ((i9 & i3) << 1);
				counter = i12 % 128;
				int temp4 = i12 % 2;
				incomplete = true;
			}
			if (incomplete) {
				int num = counter;
				int i6 = ((num | 0x34) << 1) - (num ^ 0x34);
				int i8 = (i6 & ~0) + (i6 | 0xffffffff);
				int i13 = i8 % 128;
				state = i13;
				int temp6 = i8 % 2;
				// Incomplete entries with these tags are rejected
				boolean rejected = true;
				// Tag 0xe3 keeps rejected true; for any other tag only 0x9f37 is rejected, so an
				// incomplete entry with a different tag is still added to the list.
				if (tag != 0xe3) {
					int i9 = (i13 ^ 0x5f) + ((i13 & 0x5f) << 1);
					counter = i9 % 128;
					if (i9 % 2 != 0) {
						int x = 16 / 0;
					}
					rejected = tag == 0x9f37;
				}
				if (rejected) {
					throw new ProtocolException2(-1, decodeString("").intern());
				}
			}
			// Entries keep stream order, which lets firstWithType return the earliest match.
			entries.add(entry);
			int num2 = counter;
			int i5 = num2 & 0x69;
			int i7 = -(-(num2 ^ 0x69 | i5));
			int i14 = ((i5 | i7) << 1) - (i7 ^ i5);
			state = i14 % 128;
			int temp5 = i14 % 2;
		}
		int init3 = state;
		int i15 = (init3 & 0x23) + (init3 | 0x23);
		counter = i15 % 128;
		int temp3 = i15 % 2;
		return entries;
	}

	/**
	 * Maps a base and the four-bit field id to a code: BASE_CAP ids 0 to 4 give 16 to 20,
	 * BASE_OATH ids 0 to 10 give 32 plus the id, BASE_GPF ids 0 and 1 give 48 and 49, and any
	 * other id gives -1. For example BASE_OATH with id 3 gives 35.
	 */
	private static int codeFor(Base2 payloadBase, int codeArg) {
		int start = counter + 54;
		int i1 = start - 1;
		state = i1 % 128;
		int temp10 = i1 % 2;
		CipherUtil.requireAllNonNull(payloadBase);
		if (payloadBase == Base2.BASE_CAP) {
			int initCounter = counter;
			int i2 = ((initCounter | 0x23) << 1) - (initCounter ^ 0x23);
			int init = i2 % 128;
			state = init;
			int temp11 = i2 % 2;
			switch (codeArg) {
				case 0: {
					int i3 = initCounter ^ 0x71;
					int i4 = ((initCounter & 0x71 | i3) << 1) - ~-i3 - 1;
					state = i4 % 128;
					int i7 = i4 % 2;
					return 16;
				}
				case 1: {
					int i3 = init & 7;
					int i4 = (~i3 & (init | 7)) - ~(i3 << 1) - 1;
					counter = i4 % 128;
					if (i4 % 2 == 0) {
						return 17;
					}
					throw null;
				}
				case 2:
					return 18;
				case 3: {
					int number = init + 7;
					counter = number % 128;
					int temp = number % 2;
					return 19;
				}
				case 4: {
					int i3 = init & 0x2f;
					int i4 = init ^ 0x2f | i3;
					int i5 = (i3 ^ i4) + ((i3 & i4) << 1);
					counter = i5 % 128;
					if (i5 % 2 == 0) {
						return 20;
					}
					throw null;
				}
				default: {
					int i3 = (init & 0x2a) + (init | 0x2a);
					int i4 = ((i3 | 0xffffffff) << 1) - ~i3;
					counter = i4 % 128;
					if (i4 % 2 == 0) {
						return -1;
					}
					throw null;
				}
			}
		}
		if (payloadBase == Base2.BASE_OATH) {
			int init = state;
			int i2 = init + 32 - 1;
			int next = i2 % 128;
			counter = next;
			int temp3 = i2 % 2;
			switch (codeArg) {
				case 0: {
					int i3 = next & 0x23;
					int i4 = ~i3 & (next | 0x23);
					int i5 = i3 << 1;
					int i6 = ((i4 | i5) << 1) - (i5 ^ i4);
					state = i6 % 128;
					if (i6 % 2 != 0) {
						return 32;
					}
					throw null;
				}
				case 1:
					return 33;
				case 2: {
					int i3 = ((init | 0x5b) << 1) - ~-(init ^ 0x5b) - 1;
					counter = i3 % 128;
					int temp = i3 % 2;
					return 34;
				}
				case 3: {
					int i3 = (init | 0x5f) << 1;
					int i4 = -(~init & 0x5f | init & ~0x5f);
					int i5 = (i3 ^ i4) + ((i4 & i3) << 1);
					counter = i5 % 128;
					int temp = i5 % 2;
					return 35;
				}
				case 4: {
					int i3 = (next & 1) - ~(next | 1) - 1;
					state = i3 % 128;
					if (i3 % 2 == 0) {
						int x = 54 / 0;
					}
					return 36;
				}
				case 5: {
					int i3 = init & 0x7b;
					int i4 = ((init ^ 0x7b | i3) << 1) - ~-((init | 0x7b) & ~i3) - 1;
					counter = i4 % 128;
					if (i4 % 2 == 0) {
						return 37;
					}
					throw null;
				}
				case 6: {
					int i3 = init & 0x43;
					int i4 = i3 - ~-(-(init ^ 0x43 | i3)) - 1;
					counter = i4 % 128;
					if (i4 % 2 == 0) {
						return 38;
					}
					throw null;
				}
				case 7:
					return 39;
				case 8: {
					int i3 = init & 0x27;
					int i4 = i3 + (init ^ 0x27 | i3);
					counter = i4 % 128;
					if (i4 % 2 != 0) {
						int x = 31 / 0;
					}
					return 40;
				}
				case 9: {
					int i3 = init & 0x53;
					int i4 = ((init ^ 0x53 | i3) << 1) - ~-((init | 0x53) & ~i3) - 1;
					counter = i4 % 128;
					int temp = i4 % 2;
					return 41;
				}
				case 10: {
					int i3 = (next & 0x2b) + (next | 0x2b);
					state = i3 % 128;
					int temp = i3 % 2;
					return 42;
				}
				default: {
					int i3 = init & 9;
					int i4 = i3 + (init ^ 9 | i3);
					counter = i4 % 128;
					if (i4 % 2 != 0) {
						int x = 35 / 0;
					}
					return -1;
				}
			}
		}
		if (payloadBase == Base2.BASE_GPF) {
			int init = state;
			int i2 = ((init ^ 0x69 | init & 0x69) << 1) - ~-(init & ~0x69 | ~init & 0x69) - 1;
			int next = i2 % 128;
			counter = next;
			int temp3 = i2 % 2;
			if (codeArg == 0) {
				int number = init + 37;
				int i3 = number - 1;
				int i4 = ~i3 + ((i3 & ~0) << 1);
				counter = i4 % 128;
				if (i4 % 2 == 0) {
					return 48;
				}
				throw null;
			}
			if (codeArg == 1) {
				int number = next + 41;
				int i3 = number - 1;
				int i4 = ~i3 + ((i3 & ~0) << 1);
				state = i4 % 128;
				int temp = i4 % 2;
				return 49;
			}
			int i3 = ((init | 0xb) << 1) - (init ^ 0xb);
			counter = i3 % 128;
			int temp = i3 % 2;
			return -1;
		}
		// Reached only for a base other than the three handled above.
		int init = counter;
		int i2 = (init | 0x13) << 1;
		int i3 = -(~init & 0x13 | init & ~0x13);
		int i4 = (i2 & i3) + (i3 | i2);
		state = i4 % 128;
		if (i4 % 2 != 0) {
			return -1;
		}
		int x = 48 / 0;
		return -1;
	}

	/** XOR-decodes an obfuscated string: the first char seeds the per-position key. */
	private static String decodeString(String encoded) {
		Object source = encoded;
		if (encoded != null) {
			int i = state + 53;
			counter = i % 128;
			int temp = i % 2;
			source = encoded.toCharArray();
		}
		char[] chars = (char[]) source;
		char first = chars[0];
		char[] decoded = new char[chars.length - 1];
		int i = state + 89;
		counter = i % 128;
		int temp1 = i % 2;
		int pos = 1;
		while (pos < chars.length) {
			int init = counter;
			int i3 = init + 53;
			state = i3 % 128;
			int temp2 = i3 % 2;
			// The position is multiplied by the first char and XORed with the encoded char and
			// with key, then cast to char so only the low 16 bits survive; the first char only
			// seeds the key and is not output, so the result is one char shorter than the input.
			decoded[pos - 1] = (char) (int) (chars[pos] ^ pos * first ^ key);
			pos++;
			int i5 = init + 47;
			state = i5 % 128;
			int temp3 = i5 % 2;
		}
		return new String(decoded);
	}

	/**
	 * Returns a new list of every entry whose Fragment2 type equals type, in input order; an empty
	 * input or no match gives an empty list, and the input list is not modified.
	 */
	protected static List<Packet> filterByType(List<Packet> entries, int type) {
		CipherUtil.requireAllNonNull(entries);
		List<Packet> matches = new ArrayList<>();
		Iterator<Packet> iterator = entries.iterator();
		int init = state;
		int i1 = init & 0x6b;
		int i2 = -(-(init ^ 0x6b | i1));
		int i3 = (i1 ^ i2) + ((i2 & i1) << 1);
		counter = i3 % 128;
		while (true) {
			int temp = i3 % 2;
			if (!iterator.hasNext()) {
				int init1 = state;
				int i5 = init1 ^ 0xf;
				int i6 = ((init1 & 0xf | i5) << 1) - i5;
				counter = i6 % 128;
				int temp1 = i6 % 2;
				return matches;
			}
			int init2 = state;
			int i5 = (init2 | 0x41) << 1;
			int i6 = -(~init2 & 0x41 | init2 & ~0x41);
			int i7 = (i5 & i6) + (i6 | i5);
			counter = i7 % 128;
			int temp2 = i7 % 2;
			Packet entry = iterator.next();
			if (((Fragment2) entry).getType() == type) {
				int init3 = state;
				int i9 = init3 & 0x29;
				int i10 = ((init3 | 0x29) & ~i9) + (i9 << 1);
				counter = i10 % 128;
				int temp3 = i10 % 2;
				matches.add(entry);
				int init4 = counter;
				int i12 = (init4 & ~0x61 | ~init4 & 0x61) - ~((init4 & 0x61) << 1) - 1;
				state = i12 % 128;
				int temp4 = i12 % 2;
			}
			int init5 = counter;
			int i13 = init5 & ~0x73 | ~init5 & 0x73;
			int i14 = (init5 & 0x73) << 1;
			i3 = ((i13 | i14) << 1) - (i14 ^ i13);
			state = i3 % 128;
		}
	}

	/**
	 * Accepts BASE_CAP codes 16 to 19 and BASE_OATH codes 32 to 34, and returns false for a base
	 * other than the three known ones. Since codeFor gives 20 for BASE_CAP id 4 and 35 to 42 for
	 * BASE_OATH ids 3 to 10, those ids map to a code but parseBytes then refuses them with code
	 * -2.
	 */
	private static boolean isSupported(Base2 base, int code) {
		boolean flag1;
		int initCounter = counter;
		int i = initCounter & 0x2f;
		int i6 = ((initCounter ^ 0x2f | i) << 1) - ~-((initCounter | 0x2f) & ~i) - 1;
		state = i6 % 128;
		int parity = i6 % 2;
		if (parity == 0) {
			Object[] args = new Object[0];
			args[1] = base;
			CipherUtil.requireAllNonNull(args);
			flag1 = base == Base2.BASE_CAP;
		} else {
			CipherUtil.requireAllNonNull(base);
			flag1 = base == Base2.BASE_CAP;
		}
		if ((flag1 ? true : false) == true) {
			switch (code) {
				case 16:
				case 17:
				case 18:
				case 19: {
					int init1 = counter;
					int i3 = ((init1 | 0x2c) << 1) - (init1 ^ 0x2c);
					int i9 = ((i3 | 0xffffffff) << 1) - ~i3;
					state = i9 % 128;
					if (i9 % 2 != 0) {
						return true;
					}
					throw null;
				}
				default: {
					int i13 = state + 55;
					counter = i13 % 128;
					int temp = i13 % 2;
					return false;
				}
			}
		}
		boolean flag2 = base == Base2.BASE_OATH;
		if ((flag2 ? true : false) == true) {
			int init3 = state;
			int i14 = init3 + 57 - 1 - 1;
			counter = i14 % 128;
			int temp9 = i14 % 2;
			switch (code) {
				case 32:
				case 33:
				case 34: {
					int i17 = (init3 & 0xd) + (init3 | 0xd);
					counter = i17 % 128;
					int a3 = i17 % 2;
					return true;
				}
				default: {
					int i18 = init3 & 0xd;
					int i20 = i18 + (init3 ^ 0xd | i18);
					counter = i20 % 128;
					if (i20 % 2 == 0) {
						return false;
					}
					throw null;
				}
			}
		}
		boolean flag3 = base == Base2.BASE_GPF;
		if ((flag3 ? true : false) == true) {
			int i9 = counter + 50;
			int i10 = ((i9 | 0xffffffff) << 1) - ~i9;
			state = i10 % 128;
			return i10 % 2 == 0;
		}
		int init4 = state;
		int i11 = init4 & 0x45;
		int i12 = -(-(init4 ^ 0x45 | i11));
		int i13 = (i11 ^ i12) + ((i12 & i11) << 1);
		counter = i13 % 128;
		int temp10 = i13 % 2;
		return false;
	}

	@Override
	public RawMessage wrapBytes(byte[] data) throws ProtocolException2 {
		CipherUtil.requireAllNonNull(new Object[]{data});
		SignedPayloadParser returnV = new SignedPayloadParser(data);
		int i19 = counter + 110 - 1;
		state = i19 % 128;
		int temp1 = i19 % 2;
		return returnV;
	}

	@Override
	public Response4 parse(RawMessage envelope) throws ProtocolException2 {
		int i = counter;
		int i1 = ((i ^ 0x17 | i & 0x17) << 1) - (~i & 0x17 | i & ~0x17);
		state = i1 % 128;
		int temp = i1 % 2;
		CipherUtil.requireAllNonNull(envelope);
		// An envelope of any other RawMessage type than the one wrapBytes builds fails this cast
		// with ClassCastException.
		SignedPayloadParser envelope1 = (SignedPayloadParser) envelope;
		byte[] payload = envelope1.getPayload();
		int firstByte = payload[0] & 0xff;
		// The frame's first byte must be 0xd1; parseBytes skips that byte without checking it
		// again, so a direct call to parseBytes does not enforce it.
		boolean flag = firstByte != 0xd1;
		if ((flag ? true : false) == true) {
			throw new ProtocolException2(-1, decodeString("").intern());
		}
		int i2 = state;
		int i7 = i2 & 0x1f;
		int i11 = -(-(i2 ^ 0x1f | i7));
		int i17 = ((i7 | i11) << 1) - (i11 ^ i7);
		counter = i17 % 128;
		int finalI = i17 % 2;
		Response4 returnV = parseBytes(payload);
		int i3 = state;
		int i12 = i3 | 0x49;
		int i13 = i12 << 1;
		int i14 = -(~(i3 & 0x49) & i12);
		int i16 = (i13 & i14) + (i14 | i13);
		counter = i16 % 128;
		int temp2 = i16 % 2;
		return returnV;
	}

	protected Response4 parseBytes(byte[] input) throws ProtocolException2 {
		CipherUtil.requireAllNonNull(new Object[]{input});
		try {
			CountingInputStream countingStream = new CountingInputStream(new ByteArrayInputStream(input));
			PeekableInputStream payloadStream = new PeekableInputStream(countingStream);
			// Skips the header byte that parse has already checked.
			payloadStream.read();
			long nextBytesRead = countingStream.getBytesRead();
			int payloadLength = StreamReader.readBounded(payloadStream, Integer.MAX_VALUE);
			// The counting stream's totals before and after readBounded give how many bytes the
			// length field itself took.
			int packedIntSize = (int) (countingStream.getBytesRead() - nextBytesRead);
			// combinedSize works out to payloadLength + 1, and the bound tested below to
			// payloadLength + 1 + packedIntSize; a declared payload of 20 bytes with a one-byte
			// length field needs an input of at least 22 bytes.
			int i1 = payloadLength & 1;
			int combinedSize = i1 + (payloadLength ^ 1 | i1);
			int invertedSize = ~packedIntSize;
			int sum = combinedSize & packedIntSize;
			// The input must hold the header byte, the length field and the declared payload
			if (input.length < sum - ~-(-(combinedSize ^ packedIntSize | sum)) - 1) {
				throw new ProtocolException2(-1, decodeString("").intern());
			}
			int capLengthRaw = payloadStream.read() & 0xff;
			// StreamReader.readLong combines eight bytes into the timestamp.
			long timestamp = StreamReader.readLong(payloadStream.readBytes(8));
			byte stateByte = payloadStream.readByte();
			int fieldByte = payloadStream.readByte() & 0xff;
			// High nibble selects the base, low nibble the field id
			int fieldType = fieldByte >> 4 & 0xf;
			int fieldId = fieldByte & 0xf;
			Base2 payloadBase;
			// Field byte 0x23, for example, gives type 2 and id 3, so base BASE_OATH and, through
			// codeFor, code 35; a type other than 1, 2 or 3 leaves payloadBase null.
			switch (fieldType) {
				case 1: {
					payloadBase = Base2.BASE_CAP;
					int init = counter;
					int i2 = ((init | 0x19) << 1) - (init ^ 0x19);
					state = i2 % 128;
					int temp = i2 % 2;
					break;
				}
				case 2: {
					payloadBase = Base2.BASE_OATH;
					int init = counter;
					int i2 = (init & 0x3d) + (init | 0x3d);
					state = i2 % 128;
					int temp = i2 % 2;
					break;
				}
				case 3: {
					payloadBase = Base2.BASE_GPF;
					int init = counter;
					int i2 = (init ^ 0x47) + ((init & 0x47) << 1);
					state = i2 % 128;
					int temp = i2 % 2;
					break;
				}
				default:
					payloadBase = null;
					break;
			}
			int cid = codeFor(payloadBase, fieldId);
			// A byte of value 12 must follow the field byte, ahead of the length-prefixed value
			// name.
			if (payloadStream.read() != 12) {
				throw new ProtocolException2(-1, decodeString("").intern());
			}
			byte[] nameBytes = payloadStream.readBytes(StreamReader.readBounded(payloadStream, Integer.MAX_VALUE));
			// The name bytes are turned into text with the charset whose name decodeString yields.
			String valueName = new String(nameBytes, decodeString("").intern());
			int i29 = (payloadLength & 1) + (payloadLength | 1);
			// i35 also works out to payloadLength + 1 + packedIntSize, the whole frame length
			// counted from the header byte, and readEntries stops once that many bytes are
			// consumed; with a 20-byte payload and a one-byte length field it is 22.
			int i35 = ((i29 | packedIntSize) << 1) - ~-(~i29 & packedIntSize | i29 & invertedSize) - 1;
			// Checked before any entry is read, so an unsupported frame fails with code -2 without
			// consuming the entry area.
			if (!isSupported(payloadBase, cid)) {
				throw new ProtocolException2(-2, decodeString("").intern());
			}
			List<Packet> entries = readEntries(cid, countingStream, payloadStream, i35);
			if (payloadBase == Base2.BASE_CAP) {
				CapResult returnValue = new CapResult(payloadBase, fieldId, stateByte, valueName, timestamp, entries, capLengthRaw, fieldByte);
				int i41 = state;
				int i45 = (i41 & 0x12) + (i41 | 0x12) - 1;
				counter = i45 % 128;
				int tr = i45 % 2;
				return returnValue;
			}
			// Any base except BASE_CAP and BASE_OATH that reaches this point is refused with code
			// -2, since only those two have result types.
			if (payloadBase != Base2.BASE_OATH) {
				throw new ProtocolException2(-2, decodeString("").intern());
			}
			OathResult returnValue = new OathResult(payloadBase, fieldId, stateByte, valueName, timestamp, entries, capLengthRaw, fieldByte);
			int i46 = state;
			int i47 = i46 & 0x43;
			int i49 = i46 ^ 0x43 | i47;
			int i50 = (i47 & i49) + (i49 | i47);
			counter = i50 % 128;
			int fde = i50 % 2;
			return returnValue;
		} catch (IOException ignored) {
			throw new ProtocolException2(-1, decodeString("").intern());
		}
	}

	static {
		// initKey runs first, so key is set before any string can be decoded.
		initKey();
		simpleName = FrameDecoder.class.getSimpleName();
		int init1 = state;
		int i7 = (init1 | 0xf) << 1;
		int i11 = -(~init1 & 0xf | init1 & ~0xf);
		int i22 = ((i7 | i11) << 1) - (i11 ^ i7);
		counter = i22 % 128;
		if (i22 % 2 != 0) {
			throw null;
		}
	}
}
