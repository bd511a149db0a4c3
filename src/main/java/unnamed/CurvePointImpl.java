/*
 * An elliptic-curve point in Jacobian projective coordinates, where affine x is X/Z² and y is
 * Y/Z³, stored in ProjectivePoint elements over int arrays. add uses the U1/U2, S1/S2 mixed form
 * and skips multiplications whenever a Z is one; twice doubles a point, and negate flips Y. Each
 * result is a new CurvePointImpl made with the package-private constructor, which carries the Z
 * coordinate and the compression flag. The static counters flowCounter and flowState are shared by
 * all instances and change on these calls. Their parity selects branches, and some branches make
 * reflective calls before returning.
 */
package unnamed;

public class CurvePointImpl extends Point6.BasePoint {
	private static byte[] nameBytes;
	private static int nameSeed;
	private static short[] shortTable;
	/**
	 * Both counters are kept in 0..127 by the % 128 after each update; only the parity of a sum
	 * decides which branch runs.
	 */
	private static int flowCounter;
	private static int flowState;
	private static byte[] stringTable;
	private static int charOffset;
	private static int lengthOffset;
	private static int indexOffset;

	static {
		// initTables must run first, because decodeName reads nameBytes. All tables and offsets
		// are set here before any constructor can call decryptString.
		CurvePointImpl.initTables();
		flowCounter = 0;
		flowState = 1;
		stringTable = new byte[] {-75, -28, -37, -21, 50, -111, -18, 45, -111, -29, -22, -19, -36, -20, -35, -21, 41, -96, -36,
				-21, -32, -25, 42, -97, -31, -40, 56, -98, -37, 51, -97, -37, -29, 51, -117, -15, -36, -11, -26, -51,
				23};
		charOffset = 1181340443;
		lengthOffset = 116;
		indexOffset = 137030242;
	}

	/**
	 * Decodes an obfuscated string from the byte table.
	 */
	private static String decryptString(byte mask, int lengthBase, short step, int start, int firstChar) {
		// Builds a string. count is lengthBase + lengthOffset unless that sum is -1, in which case
		// count is read from the table. The first char is firstChar + charOffset. Each later char
		// adds (table entry + step) XOR mask, reading the table backwards from position. The
		// builder is turned into a String by reflectively invoking a no-argument Object method
		// whose name comes from decodeName. Any throwable, or its cause when one is present, is
		// rethrown unchecked through rethrow.
		try {
			StringBuilder builder = new StringBuilder();
			int offset = CurvePointImpl.lengthOffset;
			int count = lengthBase + offset;
			int index = 1;
			int fromTable = (count == -1 ? 0 : 1) ^ 1;
			if (fromTable != 0) {
				int next = flowCounter + 5;
				int state = next % 128;
				flowState = state;
				int parity = next % 2;
				byte[] table = CurvePointImpl.stringTable;
				if (table != null) {
					count = (byte) (table[indexOffset + start] + offset);
					state += 17;
					flowCounter = state % 128;
					int parity2 = state % 2;
				} else {
					count = (short) (CurvePointImpl.shortTable[indexOffset + start] + offset);
				}
			}
			if ((count > 0 ? 0 : 1) != 1) {
				int position = start + count - 2 + indexOffset + ((fromTable != 0 ? 0 : 1) != 1 ? 1 : 0);
				char current = (char) (firstChar + charOffset);
				builder.append(current);
				int next = flowCounter + 59;
				flowState = next % 128;
				int parity = next % 2;
				for (; index < count; index++) {
					int round = flowState + 11;
					flowCounter = round % 128;
					short[] shorts;
					int nextPosition;
					short delta;
					byte[] bytes;
					if ((round % 2 != 0 ? 53 : 14) != 14) {
						byte[] table = CurvePointImpl.stringTable;
						try {
							int trap = 67 / 0;
						} catch (Throwable e) {
							throw e;
						}
						if (table != null) {
							bytes = CurvePointImpl.stringTable;
							nextPosition = position - 1;
							delta = (byte) (bytes[position] + step);
						} else {
							shorts = CurvePointImpl.shortTable;
							nextPosition = position - 1;
							delta = (short) (shorts[position] + step);
						}
					} else if ((CurvePointImpl.stringTable != null ? 71 : 26) == 71) {
						bytes = CurvePointImpl.stringTable;
						nextPosition = position - 1;
						delta = (byte) (bytes[position] + step);
					} else {
						shorts = CurvePointImpl.shortTable;
						nextPosition = position - 1;
						delta = (short) (shorts[position] + step);
					}
					current += delta ^ mask;
					position = nextPosition;
					builder.append(current);
				}
			}
			try {
				Class<Object> objectClass = Object.class;
				byte selector = (byte) (nameSeed & 3);
				byte shifted = (byte) (selector - 1);
				return (String) objectClass.getMethod(decodeName(selector, shifted, (byte) shifted), null).invoke(builder, null);
			} catch (Throwable e) {
				Throwable cause = e.getCause();
				if (cause != null) {
					throw cause;
				}
				throw e;
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	private static void initTables() {
		nameBytes = new byte[] {92, -114, 3, -66, -10, 15, -14, -40, 41, -14, -2, -8, -31, 30, -5, -12, 2, -10};
		nameSeed = 93;
	}

	/**
	 * Builds a method name from the name table for reflective lookup.
	 */
	private static String decodeName(short seed, byte lengthFactor, short offsetFactor) {
		// Fills an array of 8 − 2·lengthFactor bytes. The first byte is seed·12 + 104, and each
		// further byte adds nameBytes[index] + 3, with index starting at 11 − 7·offsetFactor and
		// moving forward. The bytes become chars through the String(byte[], int) constructor with
		// high byte 0.
		byte[] table = nameBytes;
		int value = seed * 12 + 104;
		int index = 10 - offsetFactor * 7;
		int length = 8 - lengthFactor * 2;
		byte[] result = new byte[length];
		int position = -1;
		int last = length - 1;
		if (table == null) {
			value = last + index + 3;
			position = -1;
		}
		while (true) {
			position++;
			index++;
			result[position] = (byte) value;
			if (position == last) {
				return new String(result, 0);
			}
			value = value + table[index] + 3;
		}
	}

	public CurvePointImpl(Cipher2 curve, FieldElement x, FieldElement y) {
		this(curve, x, y, false);
	}

	/**
	 * Create a projective point with the given coordinates
	 * @param curve The containing curve
	 * @param x X coordinate
	 * @param y Y coordinate
	 * @param compressed Whether the encoding should be compressed
	 */
	public CurvePointImpl(Cipher2 curve, FieldElement x, FieldElement y, boolean compressed)
	{
		super(curve, x, y);

		// Rejects a point where exactly one of x and y is null; a point with both null is
		// accepted.
		if ((x == null) != (y == null))
		{
			throw new IllegalArgumentException(decryptString((byte) 0, -117, (short) 28, -137030242, -1181340374).intern());
		}

		withCompression = compressed;
	}

	/**
	 * Used by add, twice and negate to build results that already carry their Z coordinate in zs.
	 */
	CurvePointImpl(
			Cipher2  			curve,
			FieldElement             x,
			FieldElement             y,
			FieldElement[]           zs,
			boolean              withCompression)
{
	super(curve, x, y, zs);

	this.withCompression    = withCompression;
}

	@Override
	public Point6 add(Point6 b)
	{
		try
		{
			int next = flowCounter + 71;
			flowState = next % 128;
			if (next % 2 == 0)
			{
				boolean infinity = isInfinity();
				// Looks up a static no-argument Object method named by decodeName, invokes it and
				// unboxes the result as an Integer. If the resulting throwable has a cause, that
				// cause is thrown instead.
				try
				{
					Class<Object> objectClass = Object.class;
					byte zero = (byte) 0;
					byte lengthFactor = (byte) zero;
					((Integer) objectClass.getMethod(decodeName(zero, lengthFactor, (byte) (lengthFactor + 1)), null).invoke(null, null)).intValue();
				}
				catch (Throwable e)
				{
					try
					{
						Throwable cause = e.getCause();
						if (cause != null)
						{
							throw cause;
						}
						throw e;
					}
					catch (Throwable e1)
					{
						throw e1;
					}
				}
				if (infinity)
				{
					return b;
				}
			}
			else if (isInfinity())
			{
				return b;
			}

			// Infinity is the identity: adding it returns the other operand unchanged.
			if (b.isInfinity())
			{
				return this;
			}

			// This checks reference equality only. Equal but distinct points are caught below when
			// both R and R2 are zero.
			if (this == b)
			{
				return twice();
			}

			Cipher2  cipher = getCurve();

			ProjectivePoint X1 = (ProjectivePoint) this.x;
			ProjectivePoint Y1 = (ProjectivePoint) this.y;
			ProjectivePoint X2 = (ProjectivePoint) b.getX();
			ProjectivePoint Y2 = (ProjectivePoint) b.getY();

			ProjectivePoint Z1 = (ProjectivePoint) this.zs[0];
			ProjectivePoint Z2 = (ProjectivePoint) b.getZCoord(0);

			final int[] tt1 = NatHelper.createExt();
			int[] t2 = NatHelper.create();
			int[] t3 = NatHelper.create();
			int[] t4 = NatHelper.create();

			boolean Z1IsOne = Z1.isOne();

			int[] U2, S2;
			// With Z1 one, U2 and S2 are X2 and Y2 directly. Otherwise they are X2·Z1² and Y2·Z1³,
			// built in t2 and t3.
			if (Z1IsOne)
			{
				U2 = X2.coords;
				S2 = Y2.coords;
			}
			else
			{
				FieldOps2.square(Z1.coords, t3);
				FieldOps2.multiply(t3, X2.coords, t2);
				FieldOps2.multiply(t3, Z1.coords, t3);
				FieldOps2.multiply(t3, Y2.coords, t3);
				U2 = t2;
				S2 = t3;
			}

			boolean Z2IsOne = Z2.isOne();

			int[] U1, S1;
			// Likewise U1 = X1·Z2² and S1 = Y1·Z2³, reusing the raw coordinates when Z2 is one.
			if (Z2IsOne)
			{
				U1 = X1.coords;
				S1 = Y1.coords;
			}
			else
			{
				FieldOps2.square(Z2.coords, t4);
				FieldOps2.multiply(t4, X1.coords, tt1);
				FieldOps2.multiply(t4, Z2.coords, t4);
				FieldOps2.multiply(t4, Y1.coords, t4);
				U1 = tt1;
				S1 = t4;
			}

			// R = U1 − U2 compares x coordinates and R2 = S1 − S2 compares y coordinates, both
			// after scaling to a common Z.
			int[] R = NatHelper.create();
			FieldOps2.subtract(U1, U2, R);

			int[] R2 = t2;
			FieldOps2.subtract(S1, S2, R2);

			// Equal x coordinates mean the points are equal (R2 zero, so the point is doubled) or
			// negatives of each other (the sum is infinity). This also keeps the formulas below
			// from producing Z3 = 0.
			if (NatHelper.isZero(R))
			{
				int branch = flowCounter + 75;
				flowState = branch % 128;
				int parity = branch % 2;
				if (NatHelper.isZero(R2))
				{
					return twice();
				}
				return cipher.infinity();
			}

			// t3 becomes R², V becomes R³, and then t3 becomes R²·U1.
			FieldOps2.square(R, t3);

			int[] V = NatHelper.create();
			FieldOps2.multiply(t3, R, V);
			FieldOps2.multiply(t3, U1, t3);

			FieldOps2.subtract(NatHelper.create(), V, V);
			NatHelper.subtractInto(S1, V, tt1);

			FieldOps2.reduce(NatHelper.mulAdd(t3, t3, V), V);

			// The scratch arrays t4, V and R are handed to new ProjectivePoint objects only after
			// their last use as inputs; reordering these steps would overwrite values still
			// needed.
			ProjectivePoint X3 = new ProjectivePoint(t4);
			// X3 = R2² − V, with V as left by the reduce on the line above.
			FieldOps2.square(R2, X3.coords);
			FieldOps2.subtract(X3.coords, V, X3.coords);

			ProjectivePoint t5 = new ProjectivePoint(V);
			// The Y result starts as t3 − X3 and is combined with R2 and tt1 before being reduced
			// into t5.
			FieldOps2.subtract(t3, X3.coords, t5.coords);

			FieldOps2.multiplySub(t5.coords, R2, tt1);
			FieldOps2.reduce(tt1, t5.coords);

			// Z3 = R·Z1·Z2, where each multiplication is skipped when that Z is one.
			ProjectivePoint Z3 = new ProjectivePoint(R);
			if (!Z1IsOne)
			{
				FieldOps2.multiply(Z3.coords, Z1.coords, Z3.coords);
			}
			if (!Z2IsOne)
			{
				FieldOps2.multiply(Z3.coords, Z2.coords, Z3.coords);
				int update = flowState + 91;
				flowCounter = update % 128;
				int parity = update % 2;
			}

			FieldElement[]  zs = {Z3};

			return new CurvePointImpl(cipher, X3, t5, zs, this.withCompression);
		}
		catch (Throwable thrown)
		{
			throw rethrow(thrown);
		}
	}

	@Override
	public Point6 negate() {
		try
		{
			// Infinity is its own negative. Both branches return this, but one branch first makes
			// the reflective call, which may throw.
			if (isInfinity())
			{
				int next = flowState + 101;
				flowCounter = next % 128;
				if ((next % 2 != 0 ? 1 : 19) != 1)
				{
					return this;
				}
				try
				{
					Class<Object> objectClass = Object.class;
					byte zero = (byte) 0;
					byte lengthFactor = (byte) zero;
					((Integer) objectClass.getMethod(decodeName(zero, lengthFactor, (byte) (lengthFactor + 1)), null).invoke(null, null)).intValue();
					return this;
				}
				catch (Throwable e)
				{
					try
					{
						Throwable cause = e.getCause();
						if (cause != null)
						{
							throw cause;
						}
						throw e;
					}
					catch (Throwable e1)
					{
						throw e1;
					}
				}
			}

			// Only Y changes sign. X and the Z array are passed through unchanged, since negating
			// y keeps the same projective x and z.
			FieldElement Y = this.y.negate();
			CurvePointImpl res = new CurvePointImpl(curve, x, Y, zs, this.withCompression);
			int next = flowCounter + 75;
			flowState = next % 128;
			int parity = next % 2;
			return res;
		}
		catch (Throwable thrown)
		{
			throw rethrow(thrown);
		}
	}

	/**
	 * Twice this point, i.e. 2*this
	 */
	@Override
	public Point6 twice()
	{
		try
		{
			// Doubling infinity gives infinity.
			if (isInfinity())
			{
				return this;
			}

			Cipher2 curve = getCurve();

			ProjectivePoint Y2 = (ProjectivePoint) this.y;
			// Y2 here is this point's own Y. When Y is zero the tangent is vertical, so the double
			// is the curve's infinity point.
			if (Y2.isZero())
			{
				int next = flowState + 13;
				flowCounter = next % 128;
				if (next % 2 != 0)
				{
					Point6 res = curve.infinity();
					try
					{
						Class<Object> objectClass = Object.class;
						byte zero = (byte) 0;
						byte lengthFactor = (byte) zero;
						((Integer) objectClass.getMethod(decodeName(zero, lengthFactor, (byte) (lengthFactor + 1)), null).invoke(null, null)).intValue();
						return res;
					}
					catch (Throwable e)
					{
						try
						{
							Throwable cause = e.getCause();
							if (cause != null)
							{
								throw cause;
							}
							throw e;
						}
						catch (Throwable e1)
						{
							throw e1;
						}
					}
				}
				return curve.infinity();
			}

			ProjectivePoint X1 = (ProjectivePoint) this.x;
			ProjectivePoint Z1 = (ProjectivePoint) this.zs[0];

			int[] t1 = NatHelper.create();
			int[] t2 = NatHelper.create();
			int[] t3 = NatHelper.create();
			// t3 holds Y² and t4 holds Y⁴. Y⁴ later feeds t1 through multiplyRepeated.
			FieldOps2.square(Y2.coords, t3);

			int[] t4 = NatHelper.create();
			FieldOps2.square(t3, t4);

			boolean Z1IsOne = Z1.isOne();
			// Z1Squared is Z1 itself when Z1 is one, which avoids a square.
			int[] Z1Squared = Z1.coords;
			if (!Z1IsOne) {
				int next = flowState + 41;
				flowCounter = next % 128;
				int marker = next % 2 != 0 ? 83 : 62;
				FieldOps2.square(Z1Squared, t2);
				if (marker != 62)
				{
					try
					{
						throw null;
					}
					catch (Throwable e)
					{
						throw e;
					}
				}
				Z1Squared = t2;
			}
			// t1 = X − Z² and t2 = X + Z². Their product is formed in t2 and then reduced after
			// mulAdd to give the slope term used for X3 and Y3.
			FieldOps2.subtract(X1.coords, Z1Squared, t1);
			FieldOps2.add(X1.coords, Z1Squared, t2);
			FieldOps2.multiply(t2, t1, t2);
			FieldOps2.reduce(NatHelper.mulAdd(t2, t2, t2), t2);

			// t3 becomes Y²·X and is then rescaled by squareRepeated before being subtracted twice
			// from X3.
			FieldOps2.multiply(t3, X1.coords, t3);
			FieldOps2.reduce(FieldArrays.squareRepeated(8, t3, 2, 0), t3);

			FieldOps2.reduce(FieldArrays.multiplyRepeated(8, t4, 3, 0, t1), t1);

			// X3 = t2² − 2·t3, and Y3 = (t3 − X3)·t2 − t1.
			ProjectivePoint X3 = new ProjectivePoint(t4);
			FieldOps2.square(t2, X3.coords);
			FieldOps2.subtract(X3.coords, t3, X3.coords);
			FieldOps2.subtract(X3.coords, t3, X3.coords);

			ProjectivePoint Y3 = new ProjectivePoint(t3);
			FieldOps2.subtract(t3, X3.coords, Y3.coords);

			FieldOps2.multiply(Y3.coords, t2, Y3.coords);
			FieldOps2.subtract(Y3.coords, t1, Y3.coords);

			ProjectivePoint Z3 = new ProjectivePoint(t2);
			// Z3 starts from Y through timesTwo and is multiplied by Z1 unless Z1 is one.
			FieldOps2.timesTwo(Y2.coords, Z3.coords);
			if (!Z1IsOne)
			{
				FieldOps2.multiply(Z3.coords, Z1.coords, Z3.coords);
				int next = flowCounter + 57;
				flowState = next % 128;
				int parity = next % 2;
			}

			return new CurvePointImpl(curve, X3, Y3, new FieldElement[]{Z3}, this.withCompression);
		}
		catch (Throwable thrown)
		{
			throw rethrow(thrown);
		}
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
