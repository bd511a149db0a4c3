/*
 * Encodes a 3×3 DoubleDenseMatrix as seven parameters, treating one column as a linear combination
 * of the other two, and decodes it back. encode picks the dependent column from a Decomposition
 * result and scales the two other columns by their largest-magnitude entry. It keeps five of those
 * six entries, then solves a 3×2 system for the two coefficients. decode needs the indexes and
 * permutation saved by encode on the same instance.
 */
package unnamed;

public class TriangleSolver implements ArrayCodec<DoubleDenseMatrix> {
    int indexA;
    int indexB;
    int indexC;
    /**
     * Row-major positions (column + row × 3) of the five stored entries, with slot 5 for the pivot
     * entry.
     */
    int[] permutation = new int[6];

    private void computeIndices(DoubleDenseMatrix matrix) {
        DoublePoint3D decomposeSettings = new DoublePoint3D();
        DoublePoint3D decomposeOutput = new DoublePoint3D();
        Decomposition.decompose(matrix, decomposeSettings, decomposeOutput);
        // A near-zero z makes column 0 the dependent one; otherwise column 2 is.
        if (Math.abs(decomposeOutput.z) <= Copier.epsilon) {
            indexA = 1;
            indexB = 2;
            indexC = 0;
        } else {
            indexA = 0;
            indexB = 1;
            indexC = 2;
        }
    }

    /**
     * Finds the largest-magnitude entry (the first one on ties), divides all six values by it in
     * place, and writes the other five to result[0..4]. Example: [2, -4, 1, 0, 1, 2] gives pivot
     * -4 at index 1 and permutation[5] = indexA + 3.
     */
    private double normalizeRow(double[] rowValues, double[] result) {
        double maxAbsValue = 0.0;
        int maxIndex = 0;

        for (int i = 0; i < rowValues.length; i++) {
            if (Math.abs(rowValues[i]) > maxAbsValue) {
                maxAbsValue = Math.abs(rowValues[i]);
                maxIndex = i;
            }
        }

        double pivotValue = rowValues[maxIndex];
        int resultIndex = 0;

        for (int i = 0; i < rowValues.length; i++) {
            rowValues[i] = rowValues[i] / pivotValue;
            if (i != maxIndex) {
                result[resultIndex] = rowValues[i];
                int sourceIndex = i < 3 ? indexA : indexB;
                permutation[resultIndex] = sourceIndex + (i % 3) * 3;
                resultIndex++;
            }
        }

        int pivotSource = maxIndex < 3 ? indexA : indexB;
        permutation[5] = pivotSource + (maxIndex % 3) * 3;
        return pivotValue;
    }

    @Override
    public int getParameterCount() {
        // Five stored entries plus two coefficients.
        return 7;
    }

    @Override
    public void decode(double[] solution, DoubleDenseMatrix matrix) {
        double[] values = matrix.data;
        values[permutation[0]] = solution[0];
        values[permutation[1]] = solution[1];
        values[permutation[2]] = solution[2];
        values[permutation[3]] = solution[3];
        values[permutation[4]] = solution[4];
        // The pivot entry is 1 after the division, so the decoded matrix is the original scaled by
        // 1/pivot.
        values[permutation[5]] = 1.0;

        double scale1 = solution[5];
        double scale2 = solution[6];

        // Rebuilds the dependent column row by row, using offsets 0, 3 and 6 for rows 0 to 2.
        values[indexC] = values[indexA] * scale1 + values[indexB] * scale2;
        values[indexC + 3] = values[indexA + 3] * scale1 + values[indexB + 3] * scale2;
        values[indexC + 6] = values[indexA + 6] * scale1 + values[indexB + 6] * scale2;
    }

    @Override
    public void encode(DoubleDenseMatrix matrix, double[] result) {
        computeIndices(matrix);

        // Rows 0 to 2 of column indexA, followed by rows 0 to 2 of column indexB.
        double[] rowValues = new double[] {matrix.get(0, indexA), matrix.get(1, indexA), matrix.get(2, indexA), matrix.get(0, indexB), matrix.get(1, indexB), matrix.get(2, indexB)};

        double pivotValue = normalizeRow(rowValues, result);

        Matrix2<DenseMatrix> mat = new DenseMatrix(3, 2);
        Matrix2<DenseMatrix> vec = new DenseMatrix(3, 1);

        for (int i = 0; i < 3; ++i) {
            mat.set(i, 0, rowValues[i]);
            mat.set(i, 1, rowValues[i + 3]);
            // Dividing by the pivot puts the target column on the same scale as the normalized
            // columns.
            vec.set(i, 0, matrix.get(i, indexC) / pivotValue);
        }

        Matrix2<?> solution = (DenseMatrix) mat.solve(vec);
        result[5] = solution.get(0);
        result[6] = solution.get(1);
    }
}
