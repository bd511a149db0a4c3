/*
 * Walks one row of FloatBlockMatrix views over columns start to end-1, a block at a time, to
 * blend, divide, scale or take dot products. Each index is built from the row block's base, column
 * blocks scaled by the block-row height, and the row inside the block times the block's width.
 * Results go into result's data array in place or are summed into a returned float.
 */
package unnamed;

/**
 * Element-wise operations on matrix views whose data is stored in square blocks of {@code blockSize}.
 * The first block visited starts part-way in, at {@code start % blockSize}.
 */
public class MatrixBlockOps {
	/**
	 * Writes v0*f + v1*g into result for row a of f, row b of g and row c of result; these rows
	 * are added as in-block offsets from row0 without rounding to a block boundary.
	 */
	public static void blendBlocks(int blockSize,
								   SubMatrix f, int a, float v0,
								   SubMatrix g, int b, float v1,
								   SubMatrix result, int c,
								   int start, int end) {
		// Height of the block row that starts at row0: blockSize, or the view's row count if
		// smaller. It is the stride between column blocks.
		int fLd = Math.min(blockSize, f.row1 - f.row0);
		int gLd = Math.min(blockSize, g.row1 - g.row0);
		int rLd = Math.min(blockSize, result.row1 - result.row0);

		// With blockSize 4 and start 6, r is 2 and first is 4, so the loop starts at the block
		// holding column 6 and skips its first two columns.
		int r = start % blockSize;
		int first = start - r;

		float[] fData = ((FloatBlockMatrix) f.matrix).data;
		float[] gData = ((FloatBlockMatrix) g.matrix).data;
		float[] rData = ((FloatBlockMatrix) result.matrix).data;
		for (int i = first; i < end; i += blockSize) {
			// Caps the last block at end: with i 8 and end 10, only 2 columns are visited.
			int stop = Math.min(blockSize, end - i);
			// Width of this column block and the row stride inside it; a view's trailing block may
			// be narrower than blockSize.
			int fCols = Math.min(blockSize, f.col1 - f.col0 - i);
			int gCols = Math.min(blockSize, g.col1 - g.col0 - i);
			int rCols = Math.min(blockSize, result.col1 - result.col0 - i);

			// row0*numCols skips the block rows above, (col0+i)*fLd skips the column blocks to the
			// left, and a*fCols skips the earlier rows inside the block.
			int fIdx = f.row0 * ((FloatBlockMatrix) f.matrix).numCols + (f.col0 + i) * fLd + a * fCols;
			int gIdx = g.row0 * ((FloatBlockMatrix) g.matrix).numCols + (g.col0 + i) * gLd + b * gCols;
			int rIdx = result.row0 * ((FloatBlockMatrix) result.matrix).numCols + (result.col0 + i) * rLd + rCols * c;

			// Only the first block starts at offset r; later blocks start at their first column.
			if (i == first) {
				for (int k = fIdx + r, l = gIdx + r, m = rIdx + r, j = r; j < stop; j++) {
					rData[m] = fData[k] * v0 + gData[l] * v1;

					k++;
					l++;
					m++;
				}
			} else {
				for (int k = fIdx, l = gIdx, j = 0; j < stop; ) {
					rData[rIdx] = fData[k] * v0 + gData[l] * v1;

					j++;
					rIdx++;
					k++;
					l++;
				}
			}
		}
	}

	/**
	 * Writes g/d for row b of g into row c of result over columns start to end-1; a zero d gives
	 * infinity or NaN under float rules, not an exception.
	 */
	public static void divideBlocks(int blockSize,
									SubMatrix g, int b, float d,
									SubMatrix result, int c,
									int start, int end) {
		float[] gData = ((FloatBlockMatrix) g.matrix).data;
		float[] rData = ((FloatBlockMatrix) result.matrix).data;
		int r = start % blockSize;
		int first = start - r;

		int b2 = g.row0 + b;
		int r2 = b % blockSize;
		// b2 is the first row of the block row holding b, and r2 is b's row within it; with row0
		// 0, blockSize 4 and b 6, b2 is 4 and r2 is 2.
		b2 -= r2;

		int c2 = result.row0 + c;
		int r3 = c % blockSize;
		c2 -= r3;

		// Measured from b2, so a shorter last block row gets its true height.
		int gLd = Math.min(blockSize, g.row1 - b2);
		int rLd = Math.min(blockSize, result.row1 - c2);

		for (int i = first; i < end; i += blockSize) {
			int stop = Math.min(blockSize, end - i);
			int gCols = Math.min(blockSize, g.col1 - g.col0 - i);
			int rCols = Math.min(blockSize, result.col1 - result.col0 - i);

			int gIdx = ((FloatBlockMatrix) g.matrix).numCols * b2 + (g.col0 + i) * gLd + gCols * r2;
			int rIdx = ((FloatBlockMatrix) result.matrix).numCols * c2 + (result.col0 + i) * rLd + rCols * r3;

			if (i == first) {
				for (int j = gIdx + r, k = rIdx + r, n = r; n < stop; n++) {
					rData[k] = gData[j] / d;

					j++;
					k++;
				}
			} else {
				for (int j = gIdx, k = rIdx, n = 0; n < stop; n++) {
					rData[k] = gData[j] / d;

					j++;
					k++;
				}
			}
		}
	}

	/**
	 * Sums self[i][k]*other[j][k] over columns start to end-1; the views must have equal column
	 * counts.
	 */
	public static float dotBlocks(int blockSize,
								  SubMatrix self, int i, SubMatrix other, int j, int start, int end) {
		int r = start % blockSize;
		int first = start - r;

		float[] fData = ((FloatBlockMatrix) self.matrix).data;
		float[] gData = ((FloatBlockMatrix) other.matrix).data;

		int i2 = self.row0 + i;
		int r2 = i % blockSize;
		i2 -= r2;

		int j2 = other.row0 + j;
		int r3 = j % blockSize;
		j2 -= r3;

		int fLd = Math.min(blockSize, self.row1 - i2);
		int gLd = Math.min(blockSize, other.row1 - j2);

		if (self.col1 - self.col0 != other.col1 - other.col0) {
			throw new RuntimeException();
		}

		// The sum is kept in float, so rounding error builds up in summation order over long rows.
		float result = 0.0f;
		for (int k = first; k < end; k += blockSize) {
			int stop = Math.min(blockSize, end - k);
			int fCols = Math.min(blockSize, self.col1 - self.col0 - k);
			int gCols = Math.min(blockSize, other.col1 - other.col0 - k);

			int fIdx = ((FloatBlockMatrix) self.matrix).numCols * i2 + (self.col0 + k) * fLd + fCols * r2;
			int gIdx = ((FloatBlockMatrix) other.matrix).numCols * j2 + (other.col0 + k) * gLd + gCols * r3;

			if (k == first) {
				for (int l = fIdx + r, m = gIdx + r, n = r; n < stop; n++) {
					result += gData[m] * fData[l];

					m++;
					l++;
				}
			} else {
				for (int l = fIdx, m = gIdx, n = 0; n < stop; ) {
					result += gData[m] * fData[l];

					n++;
					m++;
					l++;
				}
			}
		}
		return result;
	}

	/**
	 * Dot product of row a of f with column b of g over positions start to end-1, walking f along
	 * its row and g down its column; f's column count must equal g's row count.
	 */
	public static float dotBlocksTransposed(int blockSize,
											SubMatrix f, int a, SubMatrix g, int b,
											int start, int end) {
		int r = start % blockSize;
		int first = start - r;

		float[] fData = ((FloatBlockMatrix) f.matrix).data;
		float[] gData = ((FloatBlockMatrix) g.matrix).data;

		int a2 = f.row0 + a;
		int r2 = a % blockSize;
		a2 -= r2;

		int b2 = g.col0 + b;
		int r3 = b % blockSize;
		// b is a column of g, so b2 and r3 are the start of its column block and b's offset inside
		// that block.
		b2 -= r3;

		int fLd = Math.min(blockSize, f.row1 - a2);
		// Width of g's column block holding b, which is the gap between consecutive rows of that
		// column inside the block.
		int gLd = Math.min(blockSize, g.col1 - b2);

		if (f.col1 - f.col0 != g.row1 - g.row0) {
			throw new RuntimeException();
		}

		float result = 0.0f;
		for (int i = first; i < end; i += blockSize) {
			int stop = Math.min(blockSize, end - i);
			int fCols = Math.min(blockSize, f.col1 - f.col0 - i);
			int gCols = Math.min(blockSize, g.row1 - g.row0 - i);

			int fIdx = ((FloatBlockMatrix) f.matrix).numCols * a2 + (f.col0 + i) * fLd + fCols * r2;
			// Here gCols is the height of g's block row at i, so gCols*b2 skips the column blocks
			// to the left and r3 selects the column.
			int gIdx = (g.row0 + i) * ((FloatBlockMatrix) g.matrix).numCols + gCols * b2 + r3;

			if (i == first) {
				// Skipping r rows of g's column in the first block means skipping r*gLd entries.
				for (int j = fIdx + r, k = gIdx + r * gLd, l = r; l < stop; l++) {
					result += gData[k] * fData[j];

					j++;
					k += gLd;
				}
			} else {
				for (int j = fIdx, k = gIdx, l = 0; l < stop; ) {
					result += gData[k] * fData[j];

					l++;
					j++;
					k += gLd;
				}
			}
		}
		return result;
	}

	/**
	 * Walks like divideBlocks but writes g*f into result.
	 */
	public static void scaleBlocks(int blockSize,
								   SubMatrix g, int b, float f,
								   SubMatrix result, int c,
								   int start, int end) {
		float[] gData = ((FloatBlockMatrix) g.matrix).data;
		float[] rData = ((FloatBlockMatrix) result.matrix).data;
		int r = start % blockSize;
		int first = start - r;

		int b2 = g.row0 + b;
		int r2 = b % blockSize;
		b2 -= r2;

		int c2 = result.row0 + c;
		int r3 = c % blockSize;
		c2 -= r3;

		int gLd = Math.min(blockSize, g.row1 - b2);
		int rLd = Math.min(blockSize, result.row1 - c2);

		for (int i = first; i < end; i += blockSize) {
			int stop = Math.min(blockSize, end - i);
			int gCols = Math.min(blockSize, g.col1 - g.col0 - i);
			int rCols = Math.min(blockSize, result.col1 - result.col0 - i);

			int gIdx = ((FloatBlockMatrix) g.matrix).numCols * b2 + (g.col0 + i) * gLd + gCols * r2;
			int rIdx = ((FloatBlockMatrix) result.matrix).numCols * c2 + (result.col0 + i) * rLd + rCols * r3;

			if (i == first) {
				for (int j = gIdx + r, k = rIdx + r, n = r; n < stop; n++) {
					rData[k] = gData[j] * f;

					j++;
					k++;
				}
			} else {
				for (int j = gIdx, k = rIdx, n = 0; n < stop; n++) {
					rData[k] = gData[j] * f;

					j++;
					k++;
				}
			}
		}
	}
}
