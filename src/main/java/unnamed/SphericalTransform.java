package unnamed;

/**
 * A fisheye camera of the Kannala-Brandt model: the pinhole values (focal lengths, skew, principal point) and the
 * coefficients of the lens. A ray at angle phi off the optical axis lands at radius radialCoeffs(phi), a polynomial of
 * odd powers of phi; the asymmetric terms add asymmetryCoeffs(phi) times a trigonometric term of the ray's direction
 * around the axis (asymmetryBasis: four weights) to the radius, and tangentialCoeffs(phi) times one of
 * tangentialBasis across it.
 */
public class SphericalTransform extends Intrinsics {

    public double[] radialCoeffs = new double[0];
    public double[] asymmetryCoeffs = new double[0];
    public double[] asymmetryBasis = new double[0];
    public double[] tangentialCoeffs = new double[0];
    public double[] tangentialBasis = new double[0];

    public SphericalTransform() {
    }

    /** A copy of src, with arrays of its own. */
    public SphericalTransform(SphericalTransform src) {
        fx = src.fx;
        fy = src.fy;
        skew = src.skew;
        cx = src.cx;
        cy = src.cy;
        radialCoeffs = src.radialCoeffs.clone();
        asymmetryCoeffs = src.asymmetryCoeffs.clone();
        asymmetryBasis = src.asymmetryBasis.clone();
        tangentialCoeffs = src.tangentialCoeffs.clone();
        tangentialBasis = src.tangentialBasis.clone();
    }

    /** True when any asymmetric (radial or tangential) coefficient is not zero. */
    public boolean hasAsymmetry() {
        return nonZero(asymmetryCoeffs) || nonZero(asymmetryBasis) || nonZero(tangentialCoeffs) || nonZero(tangentialBasis);
    }

    private static boolean nonZero(double[] values) {
        for (double v : values)
            if (v != 0)
                return true;
        return false;
    }
}
