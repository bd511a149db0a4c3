package unnamed;

public class SparseVectorOps {

    /**
     * Subtract A[row,:] * (A[row,:]*u) * scale from u
     * Only applied on nonzero elements of the row
     * @param A: m x n matrix
     * @param u: n dimension vector
     * @param row: which row in A
     */
   public static void sparseRowUpdate(DoubleSparseMatrix A, int row, double scale, double[] u) {
        int start = A.colOffsets[row];
        int end = A.colOffsets[row + 1];    // one after the end

        double au_row = 0;
        for (int iA=start;iA < end;iA++ ) {
            int col = A.rowIndices[iA];
            au_row += A.values[iA]*u[col];
        }
        au_row *= scale;    // avoid scaling result inside the for( ) loop

        // now subtract the product from u
        for( int iA = start; iA < end; iA++ ) {
            int col = A.rowIndices[iA];
            u[col] -= au_row*A.values[iA];
        }
    }


    public static double householderReflect( double u[] , int offsetU , int w, double max, ReflectorHolder holder) {
        double tau = 0;

        for( int i = offsetU; i < w; i++ ) {
            double div = u[i] /= max;
            tau += div*div;
        }
        tau = Math.sqrt(tau);
        tau = u[offsetU] < 0.0 ? -tau : tau;
        double nu = u[offsetU] + tau;

        holder.value = nu/tau;

        double _max = -tau*max;
        u[offsetU] = 1.0;
        for( int i = offsetU+1; i < w; i++ ) {
            u[i] /= nu;
        }
        return _max;
    }

    public static void applyReflectorToColumns(DoubleSparseMatrix u, int offsetU, double gamma, DoubleSparseMatrix A, DoubleSparseMatrix temp, @Nullable2 IndexMapping map, @Nullable2 ScratchBuffer s)
    {
        int rows =  u.numRows;
        if( rows != A.numRows )
            throw new IllegalArgumentException("Number of rows in V and A must match");

        temp.nonZeroCount = 0;
        temp.numRows = rows;
        temp.numCols = 0;
        for( int i = 0; i < A.numCols; i++ ) {
            double dot = SparseDot.dot(u,offsetU,A,i,map,s);
            SparseAxpy.apply(1.0,A,i,-gamma*dot,u,offsetU,temp,map);
        }
    }
}
