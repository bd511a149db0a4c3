/*
 * Declares a CharSequenceLike that reports a tick count and a double value, and scales a double.
 */
package unnamed;

public interface Scalar extends CharSequenceLike {
    long getTicks();
    double value();
    double scaleBy(double value);
}
