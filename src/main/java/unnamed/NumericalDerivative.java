/*
 * Approximates the derivative of a wrapped function by a central difference whose half-width
 * scales with |x|.
 */
package unnamed;

public class NumericalDerivative implements UnivariateFunction {
    private UnivariateFunction inner;
    private double step;

    public NumericalDerivative(UnivariateFunction inner) {
        this(inner, Math.sqrt(Copier.epsilon));
    }

    public NumericalDerivative(UnivariateFunction inner, double step) {
        this.inner = inner;
        this.step = step;
    }

    @Override
    public double value(double x) {
        // The step is relative so it stays meaningful at large x, and the absolute step is used at
        // x = 0; for example, step 1e-8 with x = 100 gives h = 1e-6.
        double h = x != 0 ? step * Math.abs(x) : step;
        double a = x - h;
        // hBelow is the distance actually reached after rounding a, which can differ slightly from
        // h.
        double hBelow = x - a;
        double fa = inner.value(a);
        double b = h + x;
        // central difference over the actually representable interval [a, b]
        return (inner.value(b) - fa) / (hBelow + (b - x));
    }
}
