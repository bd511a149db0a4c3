/*
 * Names the matching cost types; both queries return true only for NCC, because the SAD and CENSUS
 * cases set false and fall through to the shared return.
 */
package unnamed;

public enum CostType {
    SAD,
    CENSUS,
    NCC;

    public boolean isCorrelation() {
        boolean result = true;
        switch (this) {
            case SAD:
            case CENSUS:
                result = false;
            default:
                return result;
        }
    }

    public boolean isSquared() {
        boolean result = true;
        switch (this) {
            case SAD:
            case CENSUS:
                result = false;
            default:
                return result;
        }
    }
}
