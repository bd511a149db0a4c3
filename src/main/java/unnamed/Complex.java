package unnamed;

/**
 * A complex number with double parts.
 */
public class Complex {

    public double real;

    public double imag;
}
