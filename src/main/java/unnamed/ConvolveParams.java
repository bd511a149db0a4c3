/*
 * Holds three numeric settings with defaults; copyFrom overwrites all three from another instance
 * and returns this for chaining.
 */
package unnamed;

public class ConvolveParams implements Validatable2 {
    public double factor = 1.5;
    public int iterations = 20;
    public double radius = 20;

    public ConvolveParams copyFrom (ConvolveParams other) {
        radius = other.radius;
        iterations = other.iterations;
        factor = other.factor;

        return this;
    }

    @Override
    public void checkValidity () {

    }
}
