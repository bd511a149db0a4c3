package unnamed;

import georegression.geometry.UtilEllipse_F64;
import georegression.struct.curve.EllipseQuadratic_F64;
import georegression.struct.curve.EllipseRotated_F64;

/** Conics to ellipses (centre, two radii, orientation), through georegression's {@link UtilEllipse_F64}. */
public class ConicConverter {

	/** Writes the ellipse of the conic into output: radiusX is the major radius, heading its angle. */
	public static void convert(Conic conic, Pose output) {
		EllipseQuadratic_F64 q = new EllipseQuadratic_F64(conic.coeffA, conic.coeffB, conic.coeffC,
				conic.coeffD, conic.coeffE, conic.coeffF);
		EllipseRotated_F64 e = UtilEllipse_F64.convert(q, null);
		output.center.set(e.center.x, e.center.y);
		output.radiusX = e.a;
		output.radiusY = e.b;
		output.heading = e.phi;
	}
}
