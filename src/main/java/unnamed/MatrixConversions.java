package unnamed;

/**
 * Conversions between the fixed 3 x 3 matrix {@link FloatMatrix3x3} and the float matrix {@link FloatDenseMatrix}.
 */
public class MatrixConversions {

	/** Copies the 3 x 3 matrix into out, reshaped to 3 x 3. */
	public static FloatDenseMatrix toMatrix(FloatMatrix3x3 m, @Nullable2 FloatDenseMatrix out) {
		if (out == null)
			out = new FloatDenseMatrix(3, 3);
		else
			out.reshape(3, 3);
		float[] d = out.data;
		d[0] = m.v0; d[1] = m.v1; d[2] = m.v2;
		d[3] = m.v3; d[4] = m.v4; d[5] = m.v5;
		d[6] = m.v6; d[7] = m.v7; d[8] = m.v8;
		return out;
	}

	/** Copies a 3 x 3 float matrix into the fixed one. */
	public static FloatMatrix3x3 toVector(FloatDenseMatrix m, @Nullable2 FloatMatrix3x3 out) {
		if (m.numRows != 3 || m.numCols != 3)
			throw new IllegalArgumentException("Expected a 3 x 3 matrix");
		if (out == null)
			out = new FloatMatrix3x3();
		float[] d = m.data;
		out.v0 = d[0]; out.v1 = d[1]; out.v2 = d[2];
		out.v3 = d[3]; out.v4 = d[4]; out.v5 = d[5];
		out.v6 = d[6]; out.v7 = d[7]; out.v8 = d[8];
		return out;
	}
}
