package unnamed;

import java.util.List;

/**
 * Filter that accepts entries whose names match one of a list of prefixes.
 * <p>
 * The prefix list is captured by reference, so callers must avoid mutating it
 * after construction.
 */
public final class PrefixFilter implements Codec4 {
    private final List<String> prefixes;

    /**
     * @param prefixes name prefixes that should be accepted
     */
    public PrefixFilter(List<String> prefixes) {
        this.prefixes = prefixes;
    }

    /**
     * @return {@code true} if the entry name starts with one of the configured
     *         prefixes
     */
    @Override
    public boolean accept(Named3 xh) {
        for (String s : this.prefixes) {
            if (xh.getName().startsWith(s)) return true;
        }
        return false;
    }
}
