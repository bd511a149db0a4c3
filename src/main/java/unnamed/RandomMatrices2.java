/*
 * Builds a sparse matrix with up to n nonzero entries at distinct random cells, each value uniform
 * in [minVal, maxVal).
 */
package unnamed;

import java.util.Random;

public class RandomMatrices2 {
    public static SparseTripletMatrix randomSparse(int rows, int columns, int n, double minVal, double maxVal, Random random) {

        int size = columns * rows;
        // A product that overflowed to a negative value is rejected here.
        if (size < 0) {
            throw new IllegalArgumentException("matrix size is too large");
        }

        int nnz = Math.min(size, n);
        int[] offsets = new int[size];
        for (int i = 0; i < size; i++) {
            offsets[i] = i;
        }

        // Swapping each of the first nnz slots with a random slot leaves them holding distinct
        // cell offsets.
        for (int i = 0; i < nnz; i++) {
            int j = random.nextInt(size);
            int temp = offsets[j];
            offsets[j] = offsets[i];
            offsets[i] = temp;
        }

        SparseTripletMatrix mat = new SparseTripletMatrix(rows, columns, nnz);

        for (int i = 0; i < nnz; i++) {
            int offset = offsets[i];
            // An offset maps to row offset / columns and column offset % columns, so with 4
            // columns, offset 9 is row 2, column 1.
            mat.setEntry(offset / columns, offset % columns, random.nextDouble() * (maxVal - minVal) + minVal);
        }

        return mat;
    }
}
