/*
 * Functional interface that maps an int index to a Number.
 */
package unnamed;

@FunctionalInterface
public interface IntToNumber {
    Number accept(int index);
}
