package unnamed;

public class CurvePointMapper implements PointProjection {
    protected final SphericalTransform transform;

    public CurvePointMapper(SphericalTransform sphericalTransform) {
        Assertions.check(sphericalTransform.asymmetryBasis.length == 0 || sphericalTransform.asymmetryBasis.length == 4);
        this.transform = new SphericalTransform(sphericalTransform);
    }

    @Override // unnamed.PointProjection
    public void mapPoint(float x, float y, float z, Point4 uv) {
        float phi = (float) Math.acos(z / VectorMath.length(x, y, z));
        float depSphereCoeffs = (float) PolynomialMath.evalPolynomial(this.transform.radialCoeffs, phi);
        float theta = (float) Math.atan2(y, x);
        float cosT = (float) Math.cos(theta);
        float sinT = (float) Math.sin(theta);
        if (this.transform.hasAsymmetry()) {
            depSphereCoeffs += (float) (PolynomialMath.evalPolynomial(this.transform.asymmetryCoeffs, phi) * PolynomialMath.evalBasisA(this.transform.asymmetryBasis, cosT, sinT));
            float tangential = (float) (PolynomialMath.evalPolynomial(this.transform.tangentialCoeffs, phi) * PolynomialMath.evalBasisA(this.transform.tangentialBasis, cosT, sinT));
            x = (depSphereCoeffs * cosT) - (tangential * sinT);
            y = (depSphereCoeffs * sinT) + (tangential * cosT);
        } else {
            x = depSphereCoeffs * cosT;
            y = depSphereCoeffs * sinT;
        }
        AffineMapping mapping = this.transform;
        double scaledX = mapping.scaleX * x;
        double shear = mapping.shear;
        double py = y;
        uv.u = (float) ((scaledX + (shear * py)) + mapping.offsetX);
        uv.v = (float) ((mapping.scaleY * py) + mapping.offsetY);
    }

    @Override // unnamed.PointProjection
    public PointProjection copy() {
        return this;
    }

    public SphericalTransform getTransform() {
        return this.transform;
    }
}
