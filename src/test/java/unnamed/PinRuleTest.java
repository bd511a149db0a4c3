package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PinRuleTest {

    /** The rules GemaltoPinVerifier sets for all PIN rule options: IDENTICAL, LENGTH, UNIFORM, PALINDROME, SERIES. */
    private final List<PinRule> rules = Arrays.asList(new UnitValue(), new IntRange(4, 10), new UniformPinRule(),
            new PalindromePinRule(), new SeriesPinRule());

    private void refused(String oldPin, String newPin) {
        try {
            PinRule.check(rules, oldPin, newPin);
            fail("accepted " + newPin);
        } catch (CryptoException2 expected) {
            assertEquals(1, expected.getCode());
        }
    }

    @Test
    public void aPlainNewPinIsAcceptedAndWeakOnesAreRefused() throws Exception {
        PinRule.check(rules, "1357", "2580");
        PinRule.check(rules, "1357", "8901");

        refused("2580", "2580");
        refused("1357", "258");
        refused("1357", "13572468135");
        refused("1357", "2000");
        refused("1357", "2552");
        refused("1357", "3456");
        refused("1357", "6543");
    }
}
