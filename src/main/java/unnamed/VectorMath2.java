package unnamed;

/**
 * Array helpers and Householder reflector kernels working on {@link DoubleDenseMatrix}
 * and plain {@code double[]} ranges.
 */
public class VectorMath2
{
	/**
	 * Divides each element in {@code [start, end)} by {@code scale} in place and returns
	 * the Euclidean norm of the scaled range, negated when {@code values[start] < 0}.
	 *
	 * @param start  inclusive start index
	 * @param end    exclusive end index
	 * @param values the array to scale in-place
	 * @param scale    the scalar to divide by
	 * @return the Euclidean norm with sign
	 */
	public static double normalizeRange(final int start, final int end, final double[] values, final double scale)
	{
		double ssq = 0;
		for (int j = start; j < end; j++)
		{
			final double v = values[j] / scale;
			values[j] = v;
			ssq += v * v;
		}
		return values[start] < 0 ? -Math.sqrt(ssq) : Math.sqrt(ssq);
	}
	
	/**
	 * Same as {@link #normalizeRange(int, int, double[], double)} but reads and writes
	 * {@code values[offset + j]}.
	 */
	public static double normalizeRangeOffset(final int start, final int end, final double[] values, final int offset, final double scale)
	{
		double ssq = 0;
		for (int j = start; j < end; j++)
		{
			final int idx = offset + j;
			final double v = values[idx] / scale;
			values[idx] = v;
			ssq += v * v;
		}
		return values[offset + start] < 0 ? -Math.sqrt(ssq) : Math.sqrt(ssq);
	}
	
	/**
	 * Divides each element in {@code [start, end)} by {@code scale}.
	 *
	 * @param start  inclusive start index
	 * @param end    exclusive end index
	 * @param values the array to modify in-place
	 * @param scale    the scalar to divide by
	 */
	public static void divideRange(int start, final int end, final double[] values, final double scale)
	{
		while (start < end)
		{
			values[start] /= scale;
			start++;
		}
	}
	
	/**
	 * Same as {@link #divideRange(int, int, double[], double)} but writes to
	 * {@code values[idx + offset]}.
	 */
	public static void divideRangeOffset(int start, final int end, final double[] values, final int offset, final double scale)
	{
		while (start < end)
		{
			values[start + offset] /= scale;
			start++;
		}
	}
	
	/**
	 * Divides each element of {@code values} in {@code [start, end)} by {@code scale}
	 * in place and stores each result in {@code target}, starting at
	 * {@code start * stride + count} and advancing by {@code stride}.
	 *
	 * @param start  inclusive start index in {@code values}
	 * @param end    exclusive end index in {@code values}
	 * @param stride index increment in {@code target}
	 * @param values array divided in place
	 * @param target destination array (receives divided copies)
	 * @param count  offset added to the first write index in {@code target}
	 * @param scale    the scalar to divide by
	 */
	public static void divideStrideCopy(int start, final int end, final int stride, final double[] values, final double[] target, int count, final double scale)
	{
		int idx = start * stride + count;
		while (start < end)
		{
			target[idx] = (values[start] /= scale);
			start++;
			idx += stride;
		}
	}
	
	/**
	 * Divides {@code target[idx + offset]} by {@code scale} in place for each index
	 * in {@code [start, end)} and copies the result into {@code values[idx]}.
	 *
	 * @param start  inclusive start index
	 * @param end    exclusive end index
	 * @param values destination array
	 * @param target source array, divided in place
	 * @param idx    index offset in {@code target}
	 * @param scale    the scalar to divide by
	 */
	public static void divideRangeCopy(int start, final int end, final double[] values, final double[] target, final int idx, final double scale)
	{
		while (start < end)
		{
			values[start] = (target[start + idx] /= scale);
			start++;
		}
	}
	
	/**
	 * Returns the maximum absolute value in {@code values} from index
	 * {@code start} (inclusive) to {@code start + length} (exclusive),
	 * or {@code -1} if the range is empty.
	 *
	 * @param values the array to scan
	 * @param start  starting index
	 * @param length number of elements to examine
	 * @return the maximum absolute value found
	 */
	public static double maxAbs(final double[] values, int start, final int length)
	{
		final int end = length + start;
		double max = -1;
		
		for (; start < end; start++)
		{
			final double absX = values[start] < 0 ? -values[start] : values[start];
			max = absX > max ? absX : max;
		}
		return max;
	}
	
	/**
	 * Applies a Householder reflector to the rows of matrix {@code a}:
	 * for each row in {@code [startRow, a.numRows)}, computes the dot product of the
	 * row's columns {@code [startCol, endCol)} with {@code v} and adds
	 * {@code -beta * dot * v} to those columns.
	 *
	 * @param a        the matrix to transform in-place
	 * @param v        the reflector vector
	 * @param beta       the reflector coefficient
	 * @param startRow starting row index
	 * @param startCol starting column index
	 * @param endCol   ending column index (exclusive)
	 */
	public static void applyReflector(final DoubleDenseMatrix a, final double[] v, final double beta,
		final int startRow, final int startCol, final int endCol)
	{
		int ja;
		double dot;
		for (int rowIndex = startRow; rowIndex < a.numRows; rowIndex++)
		{
			ja = a.numCols * rowIndex + startCol;
			dot = 0;
			for (int c = startCol, idx = ja; c < endCol; c++, idx++) dot += a.data[idx] * v[c];
			
			final double sum = -beta * dot;
			for (int idx = startCol; idx < endCol; idx++, ja++) a.data[ja] += v[idx] * sum;
		}
	}
	
	/**
	 * Applies a Householder reflector from the left to rows {@code [j0, n)} and
	 * columns {@code [k, a.numCols)} of {@code a}, using {@code work} as scratch space.
	 */
	public static void applyReflectorLeft(DoubleDenseMatrix a,
		double[] v, double beta, int k, int j0, int n, double[] work)
	{
		for (int j = k; j < a.numCols; j++)
			work[j] = v[j0] * a.data[a.numCols * j0 + j];
		
		for (int i = j0 + 1; i < n; i++)
		{
			double vi = v[i];
			int idx = a.numCols * i + k;
			for (int j = k; j < a.numCols; j++)
				work[j] += vi * a.data[idx++];
		}
		
		for (int j = k; j < a.numCols; j++) work[j] *= beta;
		
		for (int i = j0; i < n; i++)
		{
			double vi = v[i];
			int idx = a.numCols * i + k;
			for (int j = k; j < a.numCols; j++)
				a.data[idx++] -= vi * work[j];
		}
	}
	
	/**
	 * Same as {@link #applyReflectorLeft} but reads the reflector from
	 * {@code v[i + vOffset]}.
	 */
	public static void applyReflectorRight(DoubleDenseMatrix b,
		double[] v, int vOffset, double beta, int m, int i0, int n, double[] work)
	{
		for (int j = m; j < b.numCols; j++)
			work[j] = v[i0 + vOffset] * b.data[b.numCols * i0 + j];
		
		for (int i = i0 + 1; i < n; i++)
		{
			double vi = v[i + vOffset];
			int idx = b.numCols * i + m;
			for (int j = m; j < b.numCols; j++)
				work[j] += vi * b.data[idx++];
		}
		
		for (int j = m; j < b.numCols; j++) work[j] *= beta;
		
		for (int i = i0; i < n; i++)
		{
			double vi = v[i + vOffset];
			int idx = b.numCols * i + m;
			for (int j = m; j < b.numCols; j++)
				b.data[idx++] -= work[j] * vi;
		}
	}
	
	/**
	 * Applies a Householder reflector whose first component is {@code beta}
	 * (the rest taken from {@code v}) to rows {@code [i0, n)} and columns
	 * {@code [tauIdx, h.numCols)} of {@code h}, scaled by {@code alpha}.
	 */
	public static void applyReflectorSymmetric(DoubleDenseMatrix h,
		double[] v, double beta, double alpha, int tauIdx, int i0, int n, double[] work)
	{
		for (int j = tauIdx; j < h.numCols; j++)
			work[j] = beta * h.data[h.numCols * i0 + j];
		
		for (int i = i0 + 1; i < n; i++)
		{
			double vi = v[i];
			int idx = h.numCols * i + tauIdx;
			for (int j = tauIdx; j < h.numCols; j++)
				work[j] += vi * h.data[idx++];
		}
		
		for (int j = tauIdx; j < h.numCols; j++) work[j] *= alpha;
		
		int idx = h.numCols * i0 + tauIdx;
		for (int j = tauIdx; j < h.numCols; j++)
			h.data[idx++] -= work[j] * beta;
		
		for (int i = i0 + 1; i < n; i++)
		{
			double vi = v[i];
			idx = h.numCols * i + tauIdx;
			for (int j = tauIdx; j < h.numCols; j++)
				h.data[idx++] -= work[j] * vi;
		}
	}
}
