/*
 * Declares a readable and writable holder of one primitive double value.
 */
package unnamed;

public interface DoubleValueHolder {

    double getValue();

    void setValue(double value);
}
