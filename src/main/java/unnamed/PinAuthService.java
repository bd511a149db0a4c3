package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Makes PIN inputs for the token core and holds the rules a new PIN must keep (set by the
 * application); a PIN change checks the new PIN against them first.
 */
public final class PinAuthService {
    private static final List<PinRule> rules = new ArrayList<>();

    private final SecurityContext context;

    private PinAuthService(SecurityContext context) {
        this.context = context;
    }

    public static PinAuthService of(SecurityContext context) {
        return new PinAuthService(context);
    }

    public static synchronized void setRules(List<PinRule> pinRules) {
        rules.clear();
        rules.addAll(pinRules);
    }

    public Node2 toNode(String pin) {
        return new NativeFactory().create(pin);
    }

    /** Throws for the first rule the new PIN breaks; the IDENTICAL rule (UnitValue) compares it with the old one. */
    public static synchronized void checkRules(String oldPin, String newPin) throws CryptoException2 {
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
