package unnamed;

/** PIN rule: No digit repeated three times in a row ("1000"). */
public final class UniformPinRule implements PinRule {

    @Override
    public boolean equals(Object other) {
        return other instanceof UniformPinRule;
    }

    @Override
    public int hashCode() {
        return UniformPinRule.class.hashCode();
    }
}
