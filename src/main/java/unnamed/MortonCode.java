/*
 * Bit-spreading helpers. The spreadBits methods move input bit i to bit 2i with shift-or-mask
 * steps. The deinterleave methods use XOR swap stages to place the low and high halves on
 * alternate bits, and then split the result into two words.
 */
package unnamed;

public class MortonCode {
	public static int spreadBits16(int value) {
		// Keeps 16 bits, and each step halves the group size, so 7 (0b111) becomes 21 (0b10101).
		value &= 0x0000ffff;
		value = (value | (value << 8)) & 0x00ff00ff;
		value = (value | (value << 4)) & 0x0f0f0f0f;
		value = (value | (value << 2)) & 0x33333333;
		return (value | (value << 1)) & 0x55555555;
	}

	public static long deinterleave(int data) {
		int key = data;
		int t;

		// The stages of width 8, 4, 2 and 1 move low-half bit i to 2i and high-half bit i to 2i+1.
		// For example, 0x00010001 yields 0x0000000100000001L.
		t = (key ^ (key >>> 8)) & 0x0000ff00;
		key = key ^ (t ^ (t << 8));

		t = (key ^ (key >>> 4)) & 0x00f000f0;
		key = key ^ (t ^ (t << 4));

		t = (key ^ (key >>> 2)) & 0x0c0c0c0c;
		key = key ^ (t ^ (t << 2));

		t = (key ^ (key >>> 1)) & 0x22222222;
		key = key ^ (t ^ (t << 1));

		// odd bits go to the upper half, even bits to the lower half
		return ((key >>> 1) & 0x55555555L) << 32 | (0x55555555L & key);
	}

	public static long spreadBits64(long key) {
		long t;
		// Uses the same swap stages, but in increasing width 1, 2, 4, 8, 16, the reverse of
		// deinterleaveInto.
		t = (key ^ (key >>> 1)) & 0x2222222222222222L;
		key = key ^ (t ^ (t << 1));
		t = (key ^ (key >>> 2)) & 0x0c0c0c0c0c0c0c0cL;
		key = key ^ (t ^ (t << 2));
		t = (key ^ (key >>> 4)) & 0x00f000f000f000f0L;
		key = key ^ (t ^ (t << 4));
		t = (key ^ (key >>> 8)) & 0x0000ff000000ff00L;
		key = key ^ (t ^ (t << 8));
		t = (key ^ (key >>> 16)) & 0x00000000ffff0000L;
		key = key ^ (t ^ (t << 16));
		return key;
	}

	public static int spreadBits8(int value) {
		value &= 0x000000ff;
		value = (value | (value << 4)) & 0x00000f0f;
		value = (value | (value << 2)) & 0x00003333;
		return (value | (value << 1)) & 0x00005555;
	}

	public static void deinterleaveInto(long data, long[] target, int offset) {
		long key = data;
		long t;

		t = (key ^ (key >>> 16)) & 0x00000000ffff0000L;
		key = key ^ (t ^ (t << 16));

		t = (key ^ (key >>> 8)) & 0x0000ff000000ff00L;
		key = key ^ (t ^ (t << 8));

		t = (key ^ (key >>> 4)) & 0x00f000f000f000f0L;
		key = key ^ (t ^ (t << 4));

		t = (key ^ (key >>> 2)) & 0x0c0c0c0c0c0c0c0cL;
		key = key ^ (t ^ (t << 2));

		t = (key ^ (key >>> 1)) & 0x2222222222222222L;
		key = key ^ (t ^ (t << 1));

		// After the stages above, x holds the low 32 bits of data on even positions and y holds
		// the high 32 bits; target needs slots at offset and offset + 1.
		long x = key & 0x5555555555555555L;
		long y = (key >>> 1) & 0x5555555555555555L;
		target[offset] = x;
		target[offset + 1] = y;
	}
}
