/*
 * A Region that can also report whether it is valid.
 */
package unnamed;

public interface Validatable3 extends Region {
    boolean isValid();
}
