package unnamed;

public class CharPermuter {

	public static char[] permuteChars (long bits, char[] s) {
		/* Characters whose bit is set take the first four slots while they last; the others fill
		 * the slots after them, and once those run out the rest go to the front. */
		char[] out = new char[s.length];
		// When s has four or fewer characters, every character goes to the front in input order.
		int consonantCounter = 4,
			vowelCounter = 0;

		for (int i = 0; i < s.length; i++) {
			// Java masks the shift count to six bits, so characters beyond the 64th reuse the same
			// bits.
			boolean lowerBit = ((bits >>> i) & 1) == 1;
			if ((lowerBit && vowelCounter < 4) || consonantCounter >= out.length) {
				out[vowelCounter++] = s[i];
			} else {
				out[consonantCounter++] = s[i];
			}
		}

		return out;
	}
}
