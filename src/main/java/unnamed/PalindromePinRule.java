package unnamed;

/** PIN rule: Not read the same backwards ("1221"). */
public final class PalindromePinRule implements PinRule {

    @Override
    public boolean equals(Object other) {
        return other instanceof PalindromePinRule;
    }

    @Override
    public int hashCode() {
        return PalindromePinRule.class.hashCode();
    }
}
