/*
 * Estimates a 3x3 matrix from at least four point pairs. Both point sets are normalized, the third
 * row comes from the one-dimensional null space of a 2N by 3 system, and the other six elements
 * are then worked out from that row in closed form. buildNormalEquations fills the system and also
 * leaves the whitened source points and the averaged cross products in fields that estimate reads
 * again afterwards, so both must run in that order on one instance. The result is mapped back
 * through both normalizations and scaled so that element (2,2) is one.
 */
package unnamed;

import java.util.List;

/**
 * Estimates a homography from four or more associated point pairs by finding the null space of a linear system
 * built from the normalized points.
 */
public class HomographyEstimator {

	// finds the null space of the linear system
	NullSpaceSolver<DoubleDenseMatrix> solver = new DefaultNullSpaceSolver();

	/**
	 * Receives the three null-space values, which estimate copies into elements 6, 7 and 8 of the
	 * result.
	 */
	DoubleDenseMatrix homography = new DoubleDenseMatrix(3,1);

	// normalization of the first and second point of each pair
	protected MatrixBuilder srcNormalizer = new MatrixBuilder();
	protected MatrixBuilder dstNormalizer = new MatrixBuilder();

	// normalized points, one row per point
	DoubleDenseMatrix srcPoints = new DoubleDenseMatrix(1,1);
	DoubleDenseMatrix dstPoints = new DoubleDenseMatrix(1,1);

	// linear system whose null space is solved for
	DoubleDenseMatrix jacobian = new DoubleDenseMatrix(1,1);

	// source points multiplied by the inverse of their second-moment matrix
	private DoubleDenseMatrix normalMatrix = new DoubleDenseMatrix(1, 1);

	// averaged products of destination and source coordinates
	private double[] solution = new double[4];

	// fills in elements 0, 1, 3 and 4 of the homography from elements 6, 7 and 8
	static void computeHessianBlock(DoubleDenseMatrix pointsH, DoubleDenseMatrix fit, DoubleDenseMatrix dst, double[] H_sqrt) {

		final int numPoints = fit.numRows;

		// Column of length 2N: entries 0 to N-1 hold the x terms and entries N to 2N-1 the y
		// terms.
		DoubleDenseMatrix u = new DoubleDenseMatrix(numPoints*2,1);

		final double h6 = H_sqrt[6];
		final double h7 = H_sqrt[7];
		final double h8 = H_sqrt[8];

		for( int i = 0, index = 0; i < numPoints; i++ ) {
			double a0 = -dst.data[index];
			double a1 = -dst.data[index+1];

			// b applies the third row of the matrix to the source point, so elements 6 to 8 must
			// already be set when this runs.
			double b = h6*fit.data[index]+h7*fit.data[index+1]+h8;
			index += 2;

			u.data[i] = a0*b;
			u.data[i+numPoints] = a1*b;
		}

		double tl=0;
		double tr=0;
		double bl=0;
		double br=0;

		// Each sum pairs a whitened row of pointsH (x values in the first N entries, y values in
		// the rest) with one half of u, giving a 2x2 block that is negated into the result.
		for( int i = 0; i < numPoints; i++ ) {
			double x0 = pointsH.data[i];
			double x1 = pointsH.data[i+numPoints];

			double a0 = u.data[i];
			double a1 = u.data[i+numPoints];

			tl += x0*a0;
			tr += a0*x1;
			bl += x0*a1;
			br += x1*a1;
		}

		H_sqrt[0] = -tl;
		H_sqrt[1] = -tr;

		H_sqrt[3] = -bl;
		H_sqrt[4] = -br;
	}

	/**
	 * Writes four negated means of coordinate products; with fit = a and dst = b, E holds
	 * -mean(ax*bx), -mean(ax*by), -mean(bx*ay) and -mean(ay*by). For example, two points whose
	 * first products are 2 and 4 give E[0] = -3. Zero points give NaN because of the division by
	 * the count.
	 */
	static void computeGradientTerms(DoubleDenseMatrix fit, DoubleDenseMatrix dst, double E[] ) {

		final int numPoints = fit.numRows;

		double e_tl = 0;
		double e_bl = 0;
		double e_tr = 0;
		double e_br = 0;

		for( int i = 0, index=0; i < numPoints; i++ ) {
			double d0 = fit.data[index];
			double d1 = fit.data[index+1];
			double f0 = dst.data[index++];
			double f1 = dst.data[index++];

			e_tl += d0*f0;
			e_bl += d0*f1;
			e_tr += f0*d1;
			e_br += d1*f1;
		}

		E[0] = -e_tl/numPoints;
		E[1] = -e_bl/numPoints;

		E[2] = -e_tr/numPoints;
		E[3] = -e_br/numPoints;
	}

	/**
	 * which picks the destination coordinate, 0 for x and 1 for y. pointNull first holds each
	 * source point scaled by the negated destination coordinate. The three loops must run in
	 * order, because the last one overwrites those values only after the second has summed them
	 * into the 2x2 block [tl tr; bl br].
	 */
	static void applyCovarianceBlock(DoubleDenseMatrix pointCoef , DoubleDenseMatrix fit,
									 DoubleDenseMatrix dst, int which, DoubleDenseMatrix pointNull ) {

		final int numPoints = pointCoef.numRows;
		pointNull.reshape(numPoints, 2);

		for( int i = 0, index=0; i < numPoints; i++ ) {
			final double d = -dst.data[index+which];

			pointNull.data[index] = pointCoef.data[index]*d;
			index++;
			pointNull.data[index] = d*pointCoef.data[index];
			index++;
		}

		double tl=0,bl=0,tr=0,br=0;

		for( int i = 0,index=0; i < numPoints; i++ ) {
			double h0 = fit.data[i];
			tl += h0*pointNull.data[index++];
			bl += h0*pointNull.data[index++];

			h0 = fit.data[i+numPoints];
			// index-2 and index-1 re-read the two entries just consumed, so each scaled point
			// meets both whitened rows.
			tr += h0*pointNull.data[index-2];
			br += h0*pointNull.data[index-1];
		}

		for( int i = 0,index=0; i < numPoints; i++ ) {
			double pa = pointCoef.data[index];
			double pb = pointCoef.data[index+1];
			pointNull.data[index++] = pa*tl+pb*tr;
			pointNull.data[index++] = pa*bl+pb*br;
		}
	}

	/**
	 * which is the starting offset into dst and grows by two per point, so 0 walks the x
	 * coordinates and 1 the y coordinates; only the local copy changes. pointNull ends as an N by
	 * 1 column holding each source point dotted with (left, right).
	 */
	static void applyCrossTerms(DoubleDenseMatrix pointCoef , DoubleDenseMatrix fit,
								DoubleDenseMatrix dst, int which, DoubleDenseMatrix pointNull ) {

		final int numPoints = pointCoef.numRows;
		pointNull.reshape(numPoints,1);

		double left=0,right=0;

		for( int i = 0; i < numPoints; i++ , which += 2) {
			double d = -dst.data[which];
			left += fit.data[i]*d;
			right += d*fit.data[i+numPoints];

		}

		for( int i = 0,index=0; i < numPoints; i++ ) {
			double h0 = pointCoef.data[index++];
			double h1 = pointCoef.data[index++];
			pointNull.data[i] = h0*left+h1*right;
		}
	}

	/**
	 * Multiplies every point by the inverse of the points' 2x2 second-moment matrix. The result has two rows,
	 * the first holding the transformed x values and the second the transformed y values.
	 */
	static void computeWhitenedPoints( DoubleDenseMatrix src , DoubleDenseMatrix noMean) {

		final int numPoints = src.numRows;

		Matrix2x2 Cov = new Matrix2x2();
		Matrix2x2 CovI = new Matrix2x2();

		// sum the second moments of the points
		int index = 0;
		for( int i = 0; i < numPoints; i++ ) {
			double x = src.data[index++];
			double y = src.data[index++];

			Cov.a11 += x*x;
			Cov.a12 += x*y;
			Cov.a22+= y*y;
		}
		Cov.a21 = Cov.a12;

		Matrix2x2Ops.invert(Cov,CovI);

		// Row-major 2 by N layout: entries 0 to N-1 form the first row and N to 2N-1 the second,
		// which is how the block methods index it.
		noMean.reshape(2,numPoints);
		index = 0;
		for( int i = 0; i < numPoints; i++ ) {
			double x = src.data[index++];
			double y = src.data[index++];

			noMean.data[i] = CovI.a11*x+CovI.a12*y;
		}
		index = 0;
		int end = numPoints*2;
		for( int i = numPoints; i < end; i++ ) {
			double x = src.data[index++];
			double y = src.data[index++];

			noMean.data[i] = CovI.a21*x+CovI.a22*y;
		}
	}


	/**
	 * Must run after srcPoints and dstPoints hold the normalized pairs; it fills normalMatrix and
	 * solution, which estimate reuses, and reshapes jacobian to 2N by 3.
	 */
	void buildNormalEquations() {
		final int numPoints = srcPoints.numRows;

		computeWhitenedPoints(this.srcPoints,normalMatrix);

		DoubleDenseMatrix U_sub0 = new DoubleDenseMatrix(1,1);
		DoubleDenseMatrix U_sub1 = new DoubleDenseMatrix(1,1);
		applyCovarianceBlock(this.srcPoints,normalMatrix,this.dstPoints,0,U_sub0);
		applyCovarianceBlock(this.srcPoints,normalMatrix,this.dstPoints,1,U_sub1);

		DoubleDenseMatrix V_sub0 = new DoubleDenseMatrix(1,1);
		DoubleDenseMatrix V_sub1 = new DoubleDenseMatrix(1,1);
		applyCrossTerms(this.srcPoints,normalMatrix,this.dstPoints,0,V_sub0);
		applyCrossTerms(this.srcPoints,normalMatrix,this.dstPoints,1,V_sub1);

		// Arguments go in destination, source order, so solution[0] is -mean(dst x * src x) and
		// solution[1] is -mean(dst x * src y).
		computeGradientTerms(dstPoints,srcPoints,solution);

		jacobian.reshape(numPoints*2,3);


		double S0 = solution[0], S1 = solution[1];
		double S2 = solution[2], S3 = solution[3];
		
		// index1 walks the first N rows and index2 the second N, offset by numPoints*3 entries (12
		// for four points); index0 steps by two through srcPoints and the U blocks.
		for( int i = 0,indexX=0,index0=0,index1=0,index2=0; i < numPoints; i++) {
			double nx = -dstPoints.data[indexX++];
			double ny = -dstPoints.data[indexX++];
			
			double zx = srcPoints.data[index0];
			double zy = srcPoints.data[index0+1];

			// first half of the rows uses the destination x coordinate
			jacobian.data[index1++] = zx*nx-S0-U_sub0.data[index0];
			jacobian.data[index1++] = zy*nx-S1-U_sub0.data[index0+1];
			jacobian.data[index1++] = nx-V_sub0.data[i];

			// second half of the rows uses the destination y coordinate
			jacobian.data[index2+numPoints*3] = zx*ny-S2-U_sub1.data[index0];
			jacobian.data[index2+1+numPoints*3] = zy*ny-S3-U_sub1.data[index0+1];
			jacobian.data[index2+2+numPoints*3] = ny-V_sub1.data[i];
			
			index0+=2;
			index2+=3;
		}
	}

	public boolean estimate(List<Candidate2> list, DoubleDenseMatrix result) {
		if( list.size() < 4 )
			throw new IllegalArgumentException("Must be at least 4 points.");

		MatrixBuilder.computeNormalization(list,this.srcNormalizer,this.dstNormalizer);
		MatrixBuilder.applyNormalization(list, srcNormalizer, dstNormalizer, srcPoints, dstPoints);

		buildNormalEquations();
		// On failure this returns before result is touched.
		if (!solver.process(jacobian, 1, this.homography))
			return false;

		// result.data is written at indexes 2 and 5 to 8 here and at 0, 1, 3 and 4 below, so it
		// needs at least nine entries.
		double[] resultArray = result.data;
		double h0 = resultArray[6] = this.homography.data[0];
		double h1 = resultArray[7] = this.homography.data[1];
		resultArray[8] = this.homography.data[2];

		// Elements 2 and 5 are the averaged cross products dotted with the first two null-space
		// values.
		resultArray[2] = -(solution[0]*h0+solution[1]*h1);
		resultArray[5] = -(solution[2]*h0+solution[3]*h1);

		// Has to follow the writes to elements 6 to 8, which it reads.
		computeHessianBlock(normalMatrix,srcPoints,dstPoints, resultArray);

		ConstraintMatrixBuilder.applyCorrection(result,srcNormalizer,dstNormalizer);
		// Dividing by element (2,2) fixes the free scale so that this element becomes one.
		LinearAlgebra.scale( 1.0 / result.get(2,2),result);

		return true;
	}
}
