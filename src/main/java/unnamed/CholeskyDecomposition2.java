/*
 * Computes a Cholesky factor in place in data, indexed as row * size + col, and reads the input
 * only from the upper triangle. decomposeLower builds L with A = L·Lᵀ and decomposeUpper builds U
 * with A = Uᵀ·U, and each then zeroes the other triangle. A pivot that is not positive returns
 * false, with data already partly overwritten.
 */
package unnamed;

public class CholeskyDecomposition2 extends SquareMatrix {

    public CholeskyDecomposition2() {
        super(true);
    }

    public CholeskyDecomposition2(boolean flag) {
        super(flag);
    }

    @Override
    protected boolean decomposeLower() {
        double scale = 0;
        for(int col = 0; col < this.size; col++) {
            // Starting at row = col handles the diagonal first, so scale = 1/L(col,col) is set
            // before this column's lower entries use it.
            for(int row = col; row < this.size; row++) {
                // A(col,row) comes from the upper triangle, and writes below the diagonal leave it
                // intact until the final zeroing.
                double value = this.data[col * this.size + row];
                for(int k = col * this.size, index = row * this.size; k < col * this.size + col; k++, index++) {
                    value -= this.data[k] * this.data[index];
                }
                if(row != col) {
                    this.data[row * this.size + col] = value * scale;
                } else {
                    if(value <= 0) return false;
                    this.data[row * this.size + col] = Math.sqrt(value);
                    scale = 1 / this.data[row * this.size + col];
                }
            }
        }
        for(int row = 0; row < this.size - 1; row++) {
            for (int col = row + 1; col < this.size; col++) {
                this.data[row * this.size + col] = 0;
            }
        }
        return true;
    }

    @Override
    protected boolean decomposeUpper() {
        double scale = 0;
        for(int row = 0; row < this.size; row++) {
            for (int col = row; col < this.size; col++) {
                double elm = this.data[row * this.size + col];
                for (int inner = 0; inner < row; inner++) {
                    // Subtracts U(inner,row)·U(inner,col), which both come from rows that are
                    // already finished.
                    elm -= this.data[row + inner * this.size] * this.data[inner * this.size + col];
                }
                if(row == col){
                    if(elm <= 0) return false;

                    this.data[row * this.size + row] = Math.sqrt(elm);
                    scale = 1 / this.data[row * this.size + row];
                } else {
                    this.data[row  * this.size + col] = elm * scale;
                }
            }
        }
        for(int row = 0; row < this.size; row++ ) {
            for (int col = 0; col < row; col++) {
                this.data[row * this.size + col] = 0;
            }
        }
        return true;
    }
}
