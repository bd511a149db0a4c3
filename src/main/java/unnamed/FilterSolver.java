/*
 * Builds a 27-by-18 linear system from two 3D points and takes a reduced solution from its
 * singular vectors. solve fills jacobianMatrix, decomposes it through stateFilter, sorts the
 * singular values and counts those above 1e-13 as the rank. It keeps that many leading columns,
 * maps them through hess and solves that system with gainFilter. The product, stored in
 * resultMatrix, is what applyGain multiplies by and what render passes on. Both therefore give
 * meaningful output only after solve.
 */
package unnamed;

public class FilterSolver {
    /**
     * Sized to match jacobianMatrix so the decomposition can write into it without resizing.
     */
    private DoubleDenseMatrix stateMatrix=new DoubleDenseMatrix(27,18);

    private DoubleDenseMatrix inputMatrix=new DoubleDenseMatrix(1,1);
    private DoubleDenseMatrix outputMatrix=new DoubleDenseMatrix(1,1);
    private DoubleDenseMatrix scratchMatrix=new DoubleDenseMatrix(1,1);
    private DoubleDenseMatrix resultMatrix=new DoubleDenseMatrix(27,1);
    protected DoubleDenseMatrix jacobianMatrix=new DoubleDenseMatrix(27,18);
    private SolverQueue<DoubleDenseMatrix> stateFilter;
    private SolverQueue<DoubleDenseMatrix> gainFilter;

    {   this.stateFilter=SvdFactory.create(10,10,true,false,true);
        this.gainFilter=new DelegatingImage(SvdFactory.create(10,10,false,true,false));
    }

    public void applyGain(final DoubleDenseMatrix input,final DoubleDenseMatrix output){
        // input needs 27 columns to multiply the 27-by-1 resultMatrix. Output becomes one column
        // per input row.
        output.resize(input.numRows,1);
        LinearAlgebra.mult(input,this.resultMatrix,output);}

    protected void buildSystem(final DoublePoint3D curr,final DoublePoint3D prev){
        // Each row gets only two nonzero writes below, so without zeroing, earlier values would
        // stay in the rest of the row.
        this.jacobianMatrix.zero();
        for(int tile=0;tile<3;++tile)for(int row=0;row<3;++row)for(int col=0;col<3;++col){
            // every (tile,row,col) combination fills one 18-wide row of the system
            final int rowOffset=(tile*9+row*3+col)*18;
            // Columns 0 to 8 take prev entries and columns 9 to 17 take negated curr entries. For
            // tile=1, row=2, col=0 the row index is 15, prev.get(0) goes to column 7 and
            // -curr.get(2) to column 10.
            this.jacobianMatrix.data[rowOffset+row*3+tile]=prev.get(col);
            this.jacobianMatrix.data[rowOffset+col*3+tile+9]=-curr.get(row);}
        }

    public void render(final MatrixArray consumer){
        consumer.apply(this.resultMatrix);
        }

    public void solve(final DoublePoint3D curr,final DoublePoint3D prev,final DoubleDenseMatrix hess){
        buildSystem(curr,prev);
        this.stateFilter.putPixel(this.jacobianMatrix);
        this.stateFilter.getSubImage(this.stateMatrix,false);
        SingularValueOps.sortDescending(this.stateMatrix,false,this.stateFilter.getData(),this.stateFilter.getTypeCode(),null,false);
        final int rank=SingularValueOps.rank(this.stateFilter,1e-13);
        // Keeps only the first rank columns of stateMatrix. Rank changes with the input, so the
        // width is reset on every call.
        this.inputMatrix.resize(this.stateMatrix.numRows,rank);
        LinearAlgebra.copyBlock(this.stateMatrix,0,this.stateMatrix.numRows,0,this.inputMatrix.numCols,this.inputMatrix,0,0);
        this.scratchMatrix.resize(hess.numRows,this.inputMatrix.numCols);
        LinearAlgebra.mult(hess,this.inputMatrix,this.scratchMatrix);
        this.gainFilter.putPixel(this.scratchMatrix);
        this.outputMatrix.resize(rank,1);
        SingularValueOps.solve(this.gainFilter,true,this.outputMatrix);
        LinearAlgebra.mult(this.inputMatrix,this.outputMatrix,this.resultMatrix);
        // Negates the whole vector when its first entry is positive, so results from separate
        // calls share one sign.
        if(this.resultMatrix.data[0]>0)LinearAlgebra.negate(this.resultMatrix);
        }
}
