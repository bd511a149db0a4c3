/*
 * Sparse-dense and sparse-sparse products over a semiring, where op.plus, op.times and
 * op.plus.identity take the place of ordinary addition, multiplication and zero. Sparse matrices
 * are stored by column: column c's entries sit at positions colOffsets[c] up to colOffsets[c + 1],
 * with rows in rowIndices and values in values. Dense data is row-major. spmmInit, spmmAssign and
 * the spmmZeroAndAdd methods clear or overwrite C, while the spmm...Accumulate and spmm...Add
 * methods fold results into what C already holds.
 */
package unnamed;

public class SparseOps {
  public static void spmmInit(
      final DoubleSparseMatrix A, final DoubleDenseMatrix B, final DoubleDenseMatrix C, final Semiring op) {
    C.fill(op.plus.identity);
    spmmAccumulate(A, B, C, op);
  }

  /**
   * Computes C = A times B column by column. For example, if B's column 0 holds 2 at row 1 and 5
   * at row 3, A's column 1 holds 4 at row 0, and A's column 3 holds 1 at row 0 and 3 at row 2,
   * then C's column 0 gets row 0 = 8 + 5 = 13 and row 2 = 15. Every restore entry must start below
   * 1, or the first column would build on stale accumulator values. When M is given, only
   * positions it sets are produced.
   */
  public static void spgemm(
      final DoubleSparseMatrix A,
      final DoubleSparseMatrix B,
      final DoubleSparseMatrix C,
      final Semiring op,
      @Nullable final AbstractBitSet M,
      @Nullable final IndexMapping workspace,
      @Nullable final ScratchBuffer output) {
    final double[] accum = Copier.adjustDoubles(output, A.numRows);
    final int[] restore = Copier.adjustInts(workspace, A.numRows, A.numRows);
    C.grow((A.nonZeroCount + B.nonZeroCount), false);
    // Rows enter each column in first-touch order, so C is marked unsorted.
    C.sorted = false;
    C.nonZeroCount = 0;
    /* For each column of B with non-zero items, add up the columns of A selected by those items
     * in the accumulator and copy the result into the same column of C. */
    int ir = B.colOffsets[0];
    for (int k = 1; k <= B.numCols; k += 1) {
      final int km = (k - 1), nextIr = B.colOffsets[k];
      // Written before the empty-column skip, so an empty column ends where it starts.
      C.colOffsets[k] = C.nonZeroCount;
      if (ir == nextIr) continue;
      if (M != null) {
        M.moveTo(k - 1);
      }
      for (; ir < nextIr; ++ir) {
        spgemmRow(A, B.rowIndices[ir], B.values[ir], C, km + 1, op, M, accum, restore);
      }
      // Only rows listed in this column are copied, because accum still holds values left over
      // from earlier columns.
      for (int j = C.colOffsets[km]; j < C.colOffsets[km + 1]; ++j) {
        C.values[j] = accum[C.rowIndices[j]];
      }
    }
  }

  public static void spmmAccumulate(
      final DoubleSparseMatrix A, final DoubleDenseMatrix B, final DoubleDenseMatrix C, final Semiring op) {
    for (int i = 0; i < A.numCols; i++) {
      final int iend = A.colOffsets[i + 1];
      for (int idx = A.colOffsets[i]; idx < iend; ++idx) {
        final int k = A.rowIndices[idx];
        final double value = A.values[idx];
        // For A's entry at row k, column i, adds value times row i of B into row k of C, giving C
        // += A times B.
        int kix = i * B.numCols, jix = k * C.numCols, end = kix + B.numCols;
        for (; kix < end; kix += 1) {
          C.data[jix] =
              op.plus.operator.apply(C.data[jix], op.times.operator.apply(value, B.data[kix]));
          jix += 1;
        }
      }
    }
  }

  public static void spgemmRow(
      final DoubleSparseMatrix A,
      final int row,
      final double factor,
      final DoubleSparseMatrix C,
      final int jp,
      final Semiring op,
      @Nullable final AbstractBitSet M,
      final double[] accum,
      final int[] restore) {
    /* Adds factor times each non-zero of the given column of A into the accumulator for
     * output column jp. */
    int ix = A.colOffsets[row], end = A.colOffsets[row + 1];
    for (; ix < end; ix += 1) {
      final int idx = A.rowIndices[ix];
      if (M != null && !M.isSet(idx, jp - 1)) {
        continue;
      }
      // jp grows with each output column, so a restore entry below jp means this row is first
      // touched in this column; its accumulator is overwritten, not added to.
      if (restore[idx] < jp) {
        /* Detect when we grow beyond the length of the C object arrays. */
        if (C.nonZeroCount >= C.rowIndices.length) {
          // Doubling plus one also grows an empty array, for example 0 to 1 and 5 to 11. A mask
          // caps it at M.count().
          int size = C.nonZeroCount * 2 + 1;
          if (M != null) {
            size = Math.min(size, M.count());
          }
          C.grow(size, true);
        }
        restore[idx] = jp;
        C.rowIndices[C.nonZeroCount] = idx;
        // Keeps the column's end offset current after each appended row, as spgemm reads it to
        // copy values.
        C.colOffsets[jp] = ++C.nonZeroCount;
        /* Initialize work with first a[ix]*factor computation. */
        accum[idx] = op.times.operator.apply(A.values[ix], factor);
      } else {
        accum[idx] = op.plus.operator.apply(accum[idx], op.times.operator.apply(A.values[ix], factor));
      }
    }
  }

  public static void spmmTransposeAccumulate(
      final DoubleSparseMatrix A, final DoubleDenseMatrix B, final DoubleDenseMatrix C, final Semiring op) {
    // Sums A's column i against column j of B, so C(i, j) += (A transposed times B)(i, j).
    for (int j = 0; j < B.numCols; j++) {
      for (int i = 0; i < A.numCols; i++) {
        double s = op.plus.identity;
        final int iend = A.colOffsets[i + 1];
        for (int idx = A.colOffsets[i]; idx < iend; ++idx) {
          final int k = A.rowIndices[idx];
          s = op.plus.operator.apply(s, op.times.operator.apply(A.values[idx], B.data[k * B.numCols + j]));
        }
        final int ikp = i * C.numCols + j;
        C.data[ikp] =
            op.plus.operator.apply(C.data[ikp], s);
      }
    }
  }

  /**
   * C(i, k) gains A(j, i) times B(k, j), giving C += A transposed times B transposed.
   */
  public static void spmmRowsAdd(
      final DoubleSparseMatrix A, final DoubleDenseMatrix B, final DoubleDenseMatrix C, final Semiring op) {
    for (int i = 0; i < A.numCols; i++) {
      final int iend = A.colOffsets[i + 1];
      for (int idx = A.colOffsets[i]; idx < iend; ++idx) {
        for (int k = 0; k < B.numRows; k++) {
          int kmn = k * B.numCols;
          final int j = A.rowIndices[idx];
          C.data[i * C.numCols + k] =
              op.plus.operator.apply(C.data[i * C.numCols + k],
                  op.times.operator.apply(A.values[idx], B.data[kmn + j]));
        }
      }
    }
  }

  /**
   * C(j, k) gains A(j, i) times B(k, i), giving C += A times B transposed.
   */
  public static void spmmColsAdd(
      final DoubleSparseMatrix A, final DoubleDenseMatrix B, final DoubleDenseMatrix C, final Semiring op) {
    for (int i = 0; i < A.numCols; i++) {
      final int iend = A.colOffsets[i + 1];
      for (int idx = A.colOffsets[i]; idx < iend; ++idx) {
        for (int k = 0; k < B.numRows; k++) {
          final int j = A.rowIndices[idx];
          C.data[j * C.numCols + k] =
              op.plus.operator.apply(C.data[j * C.numCols + k],
                  op.times.operator.apply(A.values[idx], B.data[k * B.numCols + i]));
        }
      }
    }
  }

  /**
   * Same sums as spmmTransposeAccumulate but overwrites C, giving C = A transposed times B.
   */
  public static void spmmAssign(
      final DoubleSparseMatrix A, final DoubleDenseMatrix B, final DoubleDenseMatrix C, final Semiring op) {
    for (int j = 0; j < B.numCols; j++) {
      for (int i = 0; i < A.numCols; i++) {
        double s = op.plus.identity;
        final int iend = A.colOffsets[i + 1];
        for (int idx = A.colOffsets[i]; idx < iend; ++idx) {
          final int k = A.rowIndices[idx];
          s = op.plus.operator.apply(s, op.times.operator.apply(A.values[idx], B.data[k * B.numCols + j]));
        }
        C.data[i * C.numCols + j] = s;
      }
    }
  }

  /**
   * Result is C = A transposed times B transposed.
   */
  public static void spmmZeroAndAdd(
      final DoubleSparseMatrix a, final DoubleDenseMatrix b, final DoubleDenseMatrix c, final Semiring o) {
    c.fill(o.plus.identity);
    spmmRowsAdd(a, b, c, o);
  }

  /**
   * Result is C = A times B transposed.
   */
  public static void spmmZeroAndAddTransposed(
      final DoubleSparseMatrix a, final DoubleDenseMatrix b, final DoubleDenseMatrix c, final Semiring o) {
    c.fill(o.plus.identity);
    spmmColsAdd(a, b, c, o);
  }
}
