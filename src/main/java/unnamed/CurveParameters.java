/*
 * Defines a fixed curve parameter set on Cipher2.CurveBase. The constructor passes 193, 15, 0, 0
 * to the superclass, creates the point at infinity with null coordinates, derives coefficientB,
 * coefficientC and order from decoded strings through ByteCodec, and sets the cofactor to 2 and
 * the coordinate system to 6. Every method also updates two static counters, stateIndex and
 * nextState, each kept modulo 128 and shared across all instances.
 */
package unnamed;

import java.math.BigInteger;

public class CurveParameters extends Cipher2.CurveBase {
	
	protected CurvePoint infinity;

	private static int stateIndex = 0;
	private static int nextState = 1;

	private static char keyW = (char) 0xD8A5;
	private static char keyX = (char) 0xF32B;
	private static char keyY = (char) 0xFAC4;
	private static char keyZ = (char) 0x37EC;

	public CurveParameters() {
		super(193, 15, 0, 0);

		// One infinity point is created per instance, and getInfinity hands out this same object
		// instead of building a new one.
		this.infinity = new CurvePoint(CurveParameters.this, null, null);
		// BigInteger(1, bytes) reads the decoded bytes as a positive big-endian magnitude, so a
		// set top bit does not make the value negative.
		this.coefficientB = fromBigInteger(new BigInteger(1,
				ByteCodec.decode(decodeString("").intern())));
		this.coefficientC = fromBigInteger(new BigInteger(1,
				ByteCodec.decode(decodeString("").intern())));
		this.order = new BigInteger(1,
				ByteCodec.decode(decodeString("").intern()));
		this.cofactor = BigInteger.valueOf(2);
		this.coordinateSystem = 6;

	}

	/**
	 * Walks the input two chars at a time, mixing each pair with the four static key chars through
	 * CharBlockMixer. The first output char gives the length of the result, which starts at index
	 * 1. Because data[i + 1] is read on every step, the input length must be even.
	 */
	private static String decodeString(String string) {
		Object source = string;
		int counter = nextState;
		stateIndex = (counter + 73) % 128;
		if (string != null) {
			counter += 37;
			stateIndex = counter % 128;
			source = string.toCharArray();
		}
		char[] data = (char[]) source;
		char[] result = new char[data.length];
		char[] block = new char[2];

		for (int i = 0; i < data.length; i += 2) {
			stateIndex = (nextState + 1) % 128;
			block[0] = data[i];
			block[1] = data[i + 1];
			CharBlockMixer.mixBlock(block, keyW, keyX, keyY, keyZ);
			result[i] = block[0];
			result[i + 1] = block[1];
		}
		// the first decoded char holds the length of the string
		return new String(result, 1, result[0]);
	}

	@Override
	public Cipher2 cloneCurve() {
		Cipher2 copy = new CurveParameters();
		int step = nextState + 61;
		stateIndex = step % 128;
		if (step % 2 == 0) {
			return copy;
		}
		// always throws ArithmeticException
		int trap = 63 / 0;
		return copy;
	}

	@Override
	public int getFieldSize() {
		int step = stateIndex + 45;
		nextState = step % 128;
		return step % 2 == 0 ? 10168 : 193;
	}

	@Override
	public Point6 createPoint(FieldElement x, FieldElement y, boolean withCompression) {
		// The compression flag is passed through unchanged to the new point, which is bound to
		// this parameter set.
		Point6 point = new CurvePoint(CurveParameters.this, x, y, withCompression);
		int step = nextState + 47;
		stateIndex = step % 128;
		return point;
	}

	@Override
	public FieldElement fromBigInteger(BigInteger value) {
		FieldValue element = new FieldValue(value);
		int step = stateIndex + 1;
		nextState = step % 128;
		if (step % 2 != 0) {
			return element;
		}
		throw null;
	}

	@Override
	public Point6 getInfinity() {
		int step = nextState + 43;
		int state = step % 128;
		stateIndex = state;
		if (step % 2 == 0) {
			CurvePoint point = this.infinity;
			state += 57;
			nextState = state % 128;
			return point;
		}
		throw null;
	}

	@Override
	public boolean isValidCoordinateSystem(int coordinateSystem) {
		int step = stateIndex + 59;
		int state = step % 128;
		nextState = state;
		if (step % 2 == 0) {
			// always throws ArithmeticException
			int trap = 12 / 0;
			if (coordinateSystem != 6) {
				return false;
			}
		} else if (coordinateSystem != 6) {
			return false;
		}
		state += 83;
		stateIndex = state % 128;
		if (state % 2 == 0) {
			return true;
		}
		throw null;
	}

}
