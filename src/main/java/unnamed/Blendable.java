/*
 * Contract with a copy method returning a Blendable, a double setter, and a method that maps two
 * doubles to one.
 */
package unnamed;

public interface Blendable {

    Blendable copy();
    void setValue(double value);
    double combine(double first,double second);
}
