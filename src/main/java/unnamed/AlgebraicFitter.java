package unnamed;

import georegression.fitting.curves.FitEllipseAlgebraic_F64;
import georegression.struct.curve.EllipseQuadratic_F64;
import georegression.struct.point.Point2D_F64;
import org.ddogleg.struct.DogArray;

import java.util.List;

/**
 * Fits an ellipse to points by algebraic least squares: the conic a x^2 + b x y + c y^2 + d x + e y + f = 0 that the
 * points come closest to satisfying under the ellipse constraint. The fit is georegression's
 * {@link FitEllipseAlgebraic_F64}.
 */
public class AlgebraicFitter {

	private final FitEllipseAlgebraic_F64 alg = new FitEllipseAlgebraic_F64();
	private final DogArray<Point2D_F64> work = new DogArray<>(Point2D_F64::new);
	private final Conic conic = new Conic();

	/** Fits the points; false if no ellipse fits them (too few points, or a degenerate set). */
	public boolean fit(List<DoublePoint2D> points) {
		work.reset();
		for (int i = 0; i < points.size(); i++) {
			DoublePoint2D p = points.get(i);
			work.grow().setTo(p.x, p.y);
		}
		if (!alg.process(work.toList()))
			return false;
		EllipseQuadratic_F64 q = alg.getEllipse();
		conic.coeffA = (float) q.A;
		conic.coeffB = (float) q.B;
		conic.coeffC = (float) q.C;
		conic.coeffD = (float) q.D;
		conic.coeffE = (float) q.E;
		conic.coeffF = (float) q.F;
		return true;
	}

	/** The conic of the last successful fit. */
	public Conic getConic() {
		return conic;
	}
}
