/*
 * Fits a general conic to 2D points by building one design row [x², xy, y², x, y, 1] per point,
 * handing the matrix to the replaceable linear solver, and copying its six-value solution into
 * coefficients A through F. The design and solution matrices are fields reused by every call, so
 * one instance should run one fit at a time.
 */
package unnamed;

import java.util.List;

public class ConicFitter implements Fitter<FloatPoint2D, Conic> {
    private LinearSolver<FloatDenseMatrix> solver = new DefaultLinearSolver();
    /**
     * Starts at 6×6 but is reshaped to one row per input point on each fit.
     */
    private FloatDenseMatrix design = new FloatDenseMatrix(6, 6);
    private FloatDenseMatrix solution = new FloatDenseMatrix(6, 1);

    public LinearSolver<FloatDenseMatrix> getSolver() {
        return solver;
    }

    @Override
    public boolean fit(List<FloatPoint2D> list, Conic result) {
        int size = list.size();
        if (size < 3)
            throw new IllegalArgumentException("At least 3 points required");

        design.reshape(size, 6);

        // The index runs straight through the row-major data, so point (2, 3) fills 4, 6, 9, 2, 3,
        // 1.
        int index = 0;
        for (int i = 0; i < size; i++) {
            FloatPoint2D pnt = list.get(i);
            float x = pnt.x, y = pnt.y;
            design.data[index++] = x * x;
            design.data[index++] = x * y;
            design.data[index++] = y * y;
            design.data[index++] = x;
            design.data[index++] = y;
            design.data[index++] = 1.0f;
        }

        // On solver failure this returns false and leaves result unchanged.
        if (!solver.solve(design, 1, solution))
            return false;

        result.coeffA = solution.data[0];
        result.coeffB = solution.data[1];
        result.coeffC = solution.data[2];
        result.coeffD = solution.data[3];
        result.coeffE = solution.data[4];
        result.coeffF = solution.data[5];

        return true;
    }

    @Override
    public boolean fitWeighted(List<FloatPoint2D> list, float[] weights, Conic result) {
        int size = list.size();
        if (size < 3)
            throw new IllegalArgumentException("At least 3 points required");

        design.reshape(size, 6);

        int index = 0;
        for (int i = 0; i < size; i++) {
            FloatPoint2D pnt = list.get(i);
            // weights needs at least one entry per point, and every term of a row is scaled by
            // that weight, so (2, 3) with weight 0.5 gives 2, 3, 4.5, 1, 1.5, 0.5.
            float weight = weights[i], x = pnt.x, y = pnt.y;
            design.data[index++] = x * weight * x;
            design.data[index++] = x * weight * y;
            design.data[index++] = y * weight * y;
            design.data[index++] = x * weight;
            design.data[index++] = y * weight;
            design.data[index++] = weight;
        }

        if (!solver.solve(design, 1, solution))
            return false;

        result.coeffA = solution.data[0];
        result.coeffB = solution.data[1];
        result.coeffC = solution.data[2];
        result.coeffD = solution.data[3];
        result.coeffE = solution.data[4];
        result.coeffF = solution.data[5];

        return true;
    }

    public void setSolver(LinearSolver<FloatDenseMatrix> solver) {
        this.solver = solver;
    }
}
