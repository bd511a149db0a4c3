/*
 * Modular arithmetic on numbers stored as five 32-bit words, with prime as the modulus, always
 * writing into a caller-supplied out array. multiply, squareCopy and squareRepeated first form a
 * wide product, then call square to bring it back to five words. The shared correction fires when
 * an operation carries out of the top word, or when the top word is all ones and the value is at
 * least prime, and it adds 21389 across the five words.
 */
package unnamed;

import java.math.BigInteger;

public class FieldOps {
	final static int[] prime =
		{ -21389, -2, -1, -1,
			-1 };
	final static int[] reduction =
		{ 457489321, 42778, 1, 0, 0, -42778, -3,
			-1, -1, -1 };
	private final static int[] reductionComplement =
		{ -457489321, -42779, -2, -1,
			-1, 42777, 2 };

	public static void add (final int[] left, final int[] right,
		int[] out) {
		if (Words160.add(left, right, out) != 0
			|| out[4] == -1 && Words160.isAtLeast(out, prime)) {
			WordArith.addConstantTo(5, 21389, out);
		}
	}

	public static void reduce (int[] a, int[] out) {
		if (WordArith.increment(5, a, out) != 0
			|| out[4] == -1 && Words160.isAtLeast(out, prime)) {
			WordArith.addConstantTo(5, 21389, out);
		}
	}

	public static void twice (int[] a, int[] out) {
		if (WordArith.shiftUpBit(5, a, 0, out) != 0
			|| out[4] == -1 && Words160.isAtLeast(out, prime)) {
			WordArith.addConstantTo(5, 21389, out);
		}
	}

	public static void subtract (final int[] left, final int[] right,
		int[] out) {
		// A borrow out of the top word triggers subtracting 21389 across the five words.
		if (Words160.subtract(left, right, out) != 0) {
			WordArith.subtractConstantFrom(5, 21389, out);
		}
	}

	public static void multiply (final int[] left, final int[] right,
		int[] out) {
		final int[] t = Words160.createWide();
		Words160.multiply(left, right, t);
		square(t, out);
	}

	public static int[] fromBigInteger (BigInteger x) {
		int[] array = Words160.fromBigInteger(x);
		if (array[4] == -1) {
			if (Words160.isAtLeast(array, prime)) {
				Words160.subtractFrom(prime, array);
			}
		}
		return array;
	}

	/**
	 * Accumulates the product into the ten-word out. If that carries, or if out is at least
	 * reduction, the seven-word reductionComplement is added to the low words, and a carry from it
	 * is passed on at word 7.
	 */
	public static void multiplyReduced (final int[] left, final int[] right,
		int[] out) {
		if (Words160.multiplyAddTo(left, right, out) != 0
			|| out[9] == -1
			&& WordArith.isAtLeast(10, out, reduction)) {
			int[] complement = FieldOps.reductionComplement;
			if (WordArith.addTo(complement.length, complement, out) != 0) {
				WordArith.incrementAt(10, out, complement.length);
			}
		}
	}

	public static void multiplyByInt (final int factor, int[] a) {
		// With factor zero the multiply step is skipped, and a only receives the correction if it
		// is at least prime.
		if (factor == 0 || Words160.multiplyWordAdd(21389, factor, a, 0) == 0) {
			if (a[4] != -1 || !Words160.isAtLeast(a, prime))
				return;
		}
		WordArith.addConstantTo(5, 21389, a);
	}

	/**
	 * Computes prime minus a, but maps zero to zero so the result stays below prime.
	 */
	public static void invert (final int[] a, int[] out) {
		if (Words160.isZero(a))
			Words160.zero(out);
		else
			Words160.subtract(prime, a, out);
	}

	/**
	 * Squares at least once even when rounds is zero or negative. With rounds 3 the loop squares
	 * three times, so out ends as a to the eighth power.
	 */
	public static void squareRepeated (final int[] a, int rounds,
		int[] out) {
		final int[] t = Words160.createWide();
		Words160.square(a, t);
		for (;;) {
			square(t, out);
			if (--rounds <= 0)
				break;
			Words160.square(out, t);
		}
	}

	/**
	 * Reduces a wide value a into five words. multiplyAdd works on a from word 5 and word 0 with
	 * the constant 21389, its returned carry goes to multiplyDoubleWordAdd, and the usual
	 * correction follows.
	 */
	public static void square (final int[] a, int[] out) {
		if (Words160.multiplyDoubleWordAdd(21389,
			Words160.multiplyAdd(21389, a, 5, a, 0, out, 0), out, 0) != 0
			|| out[4] == -1 && Words160.isAtLeast(out, prime)) {
			WordArith.addConstantTo(5, 21389, out);
		}
	}

	public static void squareCopy (final int[] a, int[] out) {
		final int[] t = Words160.createWide();
		Words160.square(a, t);
		square(t, out);
	}
}
