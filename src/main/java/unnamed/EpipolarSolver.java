package unnamed;

import java.util.List;

/**
 * Estima tres matrices de 3x3 a partir de correspondencias de puntos entre tres vistas,
 * resolviendo el espacio nulo de un sistema lineal de 27 incógnitas.
 */

public class EpipolarSolver
{

	// the three estimated matrices
	protected MatrixArray transform = new MatrixArray();

	// normalization applied to the points of each view
	protected MatrixBuilder rowTransform = new MatrixBuilder();
	protected MatrixBuilder leftTransform = new MatrixBuilder();
	protected MatrixBuilder rightTransform = new MatrixBuilder();

	// the constraint matrices
	protected DoubleDenseMatrix constraints = new DoubleDenseMatrix(7,27);
	// storage for the nullspace
	protected DoubleDenseMatrix nullspaceSolution = new DoubleDenseMatrix(27,1);

	// normalized points
	// primera perspectiva
	protected DoublePoint2D pointA = new DoublePoint2D();
	// segunda perspectiva
	protected DoublePoint2D pointB = new DoublePoint2D();
	// tercera perspectiva
	protected DoublePoint2D pointC = new DoublePoint2D();

	protected FilterSolver poseRefiner = new FilterSolver();

	protected ConstraintAccumulator constraintAccumulator = new ConstraintAccumulator();
	protected DoublePoint3D accumulatorM = new DoublePoint3D();
	protected DoublePoint3D accumulatorN = new DoublePoint3D();

	protected SolverQueue<DoubleDenseMatrix> svd;

public EpipolarSolver() {
	SolverQueue o = SvdFactory.create(24,27,false,true,false);
	svd = (SolverQueue<DoubleDenseMatrix>) new DelegatingImage(o);

}

	/**
	 * Writes the four constraint rows contributed by one coordinate of the point in the
	 * first view, scaled by {@code a} and combined with the points of the other two views.
	 */
	private void fillConstraintRow( int row , int index , double a ) {
		int c = index*9;
		int index0 = row*108 + c;
		constraints.data[index0+8] = a*pointB.x*pointC.x;
		constraints.data[index0+2] = -a*pointC.x;
		constraints.data[index0+6] = -a*pointB.x;
		constraints.data[index0+0] = a;

		index0 += 27;
		constraints.data[index0+8] = a*pointB.x*pointC.y;
		constraints.data[index0+2] = -a*pointC.y;
		constraints.data[index0+7] = -a*pointB.x;
		constraints.data[index0+1] = a;

		index0 += 27;
		constraints.data[index0+8] = a*pointB.y*pointC.x;
		constraints.data[index0+5] = -a*pointC.x;
		constraints.data[index0+6] = -a*pointB.y;
		constraints.data[index0+3] = a;

		index0 += 27;
		constraints.data[index0+8] = a*pointB.y*pointC.y;
		constraints.data[index0+5] = -a*pointC.y;
		constraints.data[index0+7] = -a*pointB.y;
		constraints.data[index0+4] = a;
	}

	/**
	 * Fills the constraint matrix, four rows per coordinate of each correspondence
	 */
	protected void buildConstraints(List<Correspondence> correspondence) {
		int N = correspondence.size();

		// build the constraint matrix
		constraints.resize(4*N,27);
		constraints.zero();

		for( int i = 0; i < N; i++ ) {
			Correspondence triple = correspondence.get(i);
			rowTransform.load(triple.first,pointA);
			leftTransform.load(triple.second,pointB);
			rightTransform.load(triple.third,pointC);

			fillConstraintRow(i,0,pointA.x);
			fillConstraintRow(i,1,pointA.y);
			fillConstraintRow(i,2,1);
		}
	}

	/**
	 * Estimates the three matrices given a set of point correspondences.
	 *
	 * @param correspondence point correspondences in the three views
	 * @param e storage for the result
	 * @return true if the matrices were found, false if the decomposition failed
	 */
	public boolean estimate( List<Correspondence> correspondence, MatrixArray e ) {
		if( correspondence.size() < 7 )
			throw new IllegalArgumentException("At least 7 correspondences must be provided. Found "+correspondence.size());

		// To improve numerical stability normalize the points
		MatrixBuilder.normalize(correspondence,rowTransform,leftTransform,rightTransform);

		buildConstraints(correspondence);

		if( !solveNullspace() )
			return false;

		constraintAccumulator.accumulate(transform);
		constraintAccumulator.fill(accumulatorM,accumulatorN);
		poseRefiner.solve(accumulatorM,accumulatorN,constraints);
		poseRefiner.render(transform);

		composeResult(e);

		return true;
	}

	/**
	 * Compose final result, undoing the normalization:
	 *
	 * tt(i) = sum_l rowInv(l,i) * left * transform(l) * right'
	 */
	protected void composeResult(MatrixArray tt) {
		DoubleDenseMatrix transLeft = leftTransform.build(null);
		DoubleDenseMatrix transRight = rightTransform.build(null);
		DoubleDenseMatrix transRow = rowTransform.invert(null);

		// for each of the three matrices
		for( int i = 0; i < 3; i++ ) {
			DoubleDenseMatrix F = tt.get(i);
	
			for( int j = 0; j < 3; j++ ) {
				for( int k = 0; k < 3; k++ ) {
					double sum = 0;

					for( int l = 0; l < 3; l++ ) {
						double a = transRow.get(l,i);
						DoubleDenseMatrix E = transform.get(l);

						for( int m = 0; m < 3; m++ ) {
							double b = transLeft.get(j,m);

							for( int n = 0; n < 3; n++ ) {
								double c = transRight.get(k,n);

								sum += a*b*c*E.get(m,n);
							}
						}
					}
					F.set(j,k,sum);
				}
			}
		}
	}

	protected boolean solveNullspace() {
		if( !svd.putPixel(constraints) )
			return false;

		SingularValueOps.solve(svd,true,nullspaceSolution);

		transform.apply(nullspaceSolution);
		return true;
	}
}
