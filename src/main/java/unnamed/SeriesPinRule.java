package unnamed;

/** PIN rule: Not a rising or falling series ("1234", "4321"). */
public final class SeriesPinRule implements PinRule {

    @Override
    public boolean equals(Object other) {
        return other instanceof SeriesPinRule;
    }

    @Override
    public int hashCode() {
        return SeriesPinRule.class.hashCode();
    }
}
