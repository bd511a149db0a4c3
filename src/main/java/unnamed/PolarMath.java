package unnamed;

/**
 * Conversions between a complex number in cartesian form ({@link Vertex}) and in polar form ({@link PolarPoint}).
 */
public final class PolarMath {

    private PolarMath() {
    }

    public static void cartesianToPolar(Vertex cartesian, PolarPoint polar) {
        polar.radius = (float) Math.hypot(cartesian.real, cartesian.imag);
        polar.theta = (float) Math.atan2(cartesian.imag, cartesian.real);
    }

    public static void polarToCartesian(PolarPoint polar, Vertex cartesian) {
        cartesian.real = polar.radius * (float) Math.cos(polar.theta);
        cartesian.imag = polar.radius * (float) Math.sin(polar.theta);
    }
}
