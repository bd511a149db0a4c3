/*
 * Projects a 3D point to pixel coordinates with an angle-based model. The angle from the +z axis
 * goes through a radial polynomial, which asymmetric radial and tangential terms that depend on
 * the azimuth can bend. The resulting normalized point is then scaled and shifted by the camera
 * intrinsics. The constructor checks and copies the transform, and mapPoint only reads it.
 */
package unnamed;

import boofcv.alg.distort.kanbra.KannalaBrandtUtils_F64;

public class CurvePointMapper implements PointProjection {
    protected final SphericalTransform transform;

    public CurvePointMapper(SphericalTransform sphericalTransform) {
        // The asymmetry basis must be either empty or hold exactly four terms.
        Assertions.check(sphericalTransform.asymmetryBasis.length == 0 || sphericalTransform.asymmetryBasis.length == 4);
        this.transform = new SphericalTransform(sphericalTransform);
    }

    @Override // unnamed.PointProjection
    public void mapPoint(float x, float y, float z, FloatPoint2D uv) {
        // Angle between the ray and the optical axis; a point at the origin gives 0/0 and so NaN.
        float phi = (float) Math.acos(z / VectorMath.length(x, y, z));
        float depSphereCoeffs = (float) KannalaBrandtUtils_F64.polynomial(this.transform.radialCoeffs, phi);
        float theta = (float) Math.atan2(y, x);
        float cosT = (float) Math.cos(theta);
        float sinT = (float) Math.sin(theta);
        if (this.transform.hasAsymmetry()) {
            depSphereCoeffs += (float) (KannalaBrandtUtils_F64.polynomial(this.transform.asymmetryCoeffs, phi) * KannalaBrandtUtils_F64.polytrig(this.transform.asymmetryBasis, cosT, sinT));
            float tangential = (float) (KannalaBrandtUtils_F64.polynomial(this.transform.tangentialCoeffs, phi) * KannalaBrandtUtils_F64.polytrig(this.transform.tangentialBasis, cosT, sinT));
            // The radial part points along the azimuth and the tangential part is perpendicular to
            // it, so the pair is rotated by theta.
            x = (depSphereCoeffs * cosT) - (tangential * sinT);
            y = (depSphereCoeffs * sinT) + (tangential * cosT);
        } else {
            x = depSphereCoeffs * cosT;
            y = depSphereCoeffs * sinT;
        }
        Intrinsics mapping = this.transform;
        double scaledX = mapping.fx * x;
        double shear = mapping.skew;
        double py = y;
        // u = fx*x + skew*y + cx and v = fy*y + cy; for x=0.1, y=0.2, fx=fy=500, skew=0, cx=320,
        // cy=240 this gives (370, 340).
        uv.x = (float) ((scaledX + (shear * py)) + mapping.cx);
        uv.y = (float) ((mapping.fy * py) + mapping.cy);
    }

    @Override // unnamed.PointProjection
    public PointProjection copy() {
        // Returns the same instance rather than a new one, so every caller shares it.
        return this;
    }

    public SphericalTransform getTransform() {
        return this.transform;
    }
}
