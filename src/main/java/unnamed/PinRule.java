package unnamed;

import java.util.List;
import java.util.regex.Pattern;

/** A rule a new PIN must keep (PinAuthService applies the rules the application set on it). */
public interface PinRule {

    /**
     * Throws for the first rule the new PIN breaks: IntRange bounds its length, UnitValue
     * (IDENTICAL) refuses the old PIN again, UniformPinRule three equal digits in a row,
     * PalindromePinRule a PIN read the same backwards, SeriesPinRule a rising or falling series.
     */
    static void check(List<PinRule> rules, String oldPin, String newPin) throws CryptoException2 {
        for (PinRule rule : rules) {
            if (!accepts(rule, oldPin, newPin)) {
                throw new CryptoException2("PIN breaks the rule " + rule.getClass().getSimpleName(), 1);
            }
        }
    }

    private static boolean accepts(PinRule rule, String oldPin, String newPin) {
        if (rule instanceof IntRange) {
            IntRange range = (IntRange) rule;
            return newPin.length() >= range.getMin() && newPin.length() <= range.getMax();
        } else if (rule instanceof UnitValue) {
            return !newPin.equals(oldPin);
        } else if (rule instanceof UniformPinRule) {
            return !Pattern.compile("(\\d)\\1\\1").matcher(newPin).find();
        } else if (rule instanceof PalindromePinRule) {
            return !new StringBuilder(newPin).reverse().toString().equals(newPin);
        } else if (rule instanceof SeriesPinRule) {
            return !isSeries(newPin);
        }
        return true;
    }

    /** "1234" rises and "4321" falls by one digit each step; a single digit is no series. */
    private static boolean isSeries(String pin) {
        if (pin.length() < 2) {
            return false;
        }
        boolean up = true;
        boolean down = true;
        for (int i = 1; i < pin.length(); i++) {
            int step = Character.getNumericValue(pin.charAt(i)) - Character.getNumericValue(pin.charAt(i - 1));
            up &= step == 1;
            down &= step == -1;
        }
        return up || down;
    }
}
