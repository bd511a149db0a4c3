package unnamed;

/** A rule a new PIN must keep (PinAuthService applies the rules set on it). */
public interface PinRule {
}
