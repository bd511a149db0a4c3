package unnamed;

/**
 * Gives the value that stands for it.
 */
public interface LookupSource {
    LookupValue toValue();
}
