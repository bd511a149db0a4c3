package unnamed;

import java.util.ArrayList;
import java.util.List;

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

    /** Checks a new PIN against the rules set (see PinRule.check). */
    public static synchronized void checkRules(String oldPin, String newPin) throws CryptoException2 {
        PinRule.check(rules, oldPin, newPin);
    }
}
