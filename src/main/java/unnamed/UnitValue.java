/*
 * Every instance equals every other, and all instances share hash code 0.
 */
package unnamed;

public final class UnitValue implements PinRule {

    @Override
    public boolean equals(Object other) {
        return other instanceof UnitValue;
    }

    @Override
    public int hashCode() {
        return 0;
    }
}
