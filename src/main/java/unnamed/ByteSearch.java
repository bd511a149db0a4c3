/*
 * Finds the first position of a byte in an array, either from the start or from a given offset,
 * and returns -1 when it is absent. Both methods pass the array to CipherUtil.requireAllNonNull
 * first. They also advance the two shared static counters on every call, and a parity check on
 * those counters decides whether the result is returned.
 */
package unnamed;

public class ByteSearch {

	// seedA and seedB are scrambling counters updated on every call;
	// an odd final state makes the call fail with a NullPointerException
	public static int indexOf(byte[] allBytes, byte scan) {
		int state = seedA;
		int low = state & 0xF;
		int mixed = low + ((state ^ 0xF) | low);
		seedB = mixed % 128;
		CipherUtil.requireAllNonNull(new Object[]{allBytes});
		// The scan is delegated with offset 0, and that call rewrites both counters, so the seedB
		// read next comes from it and not from the value set just above.
		int found = ByteSearch.indexOfFrom(allBytes, scan, 0);
		int last = seedB;
		int flipped = last ^ 0x31;
		int doubled = ((last & 0x31) | flipped) << 1;
		int negated = -flipped;
		// Adding the XOR to the shifted AND is plain addition, so next equals last + 49; for
		// example, last 15 gives 64, which is even and lets the result return.
		int next = (doubled ^ negated) + ((doubled & negated) << 1);
		seedA = next % 128;
		if (next % 2 == 0) {
			return found;
		}
		throw null;
	}

	public static int indexOfFrom(byte[] allBytes, byte scan, int from) {
		int state = seedA;
		int mixed = (state & 0x47) + (state | 0x47);
		seedB = mixed % 128;
		CipherUtil.requireAllNonNull(new Object[]{allBytes});
		int last = seedB;
		// This equals last + 115, because (a^b) + ((a&b)<<1) is a + b.
		int next = ((last & ~0x73) | (~last & 0x73)) + ((last & 0x73) << 1);
		seedA = next % 128;

		// Linear scan from the offset; from must not be negative, and an offset at or past the end
		// goes straight to the miss path.
		while (from < allBytes.length) {
			int loopState = seedB;
			int step = (loopState & 0x65) + (loopState | 0x65);
			int stepped = step % 128;
			seedA = stepped;
			if (allBytes[from] != scan) {
				from++;
				loopState += 83;
				seedA = loopState % 128;
				continue;
			}
			int flipped = stepped ^ 0x11;
			int hit = (((stepped & 0x11) | flipped) << 1) - ~-flipped - 1;
			int hitState = hit % 128;
			seedB = hitState;
			int done = ((hitState | 0x31) << 1) - (hitState ^ 0x31);
			seedA = done % 128;
			return from;
		}

		int tail = seedB;
		// This equals tail + 13; the miss returns -1 only when that sum is even.
		int end = ((tail | 0xE) << 1) - (tail ^ 0xE) - 1;
		seedA = end % 128;
		if (end % 2 == 0) {
			return -1;
		}
		throw null;
	}

	private static int seedA = 0;

	private static int seedB = 0+1 ;

}
