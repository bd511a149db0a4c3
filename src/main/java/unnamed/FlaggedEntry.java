/*
 * Wraps a service result and records a boolean flag copied from the page result it was built from,
 * which isValid then returns. applyFlag tests the result against ResponseBody2, StatusResult and
 * EntryResult and copies that type's flag field; a result of none of these types leaves flagged at
 * false. The constructor taking only an AccessDeniedException skips applyFlag. The static
 * lastState and stateV are counters kept below 128, and each call updates one from the other.
 */
package unnamed;

import unnamed.Results.EntryResult;
import unnamed.Results.PageResult;
import unnamed.Results.ResponseBody2;
import unnamed.Results.StatusResult;

public class FlaggedEntry extends ServiceClient2 implements Validatable3 {
    private static int lastState;
    private static int stateV = 1;
    /**
     * Starts false and is set only by applyFlag.
     */
    private boolean flagged;

    public FlaggedEntry(PageResult pageResult, AccessDeniedException accessDeniedException, String str) {
        super(pageResult, accessDeniedException, str);
        applyFlag(pageResult);
    }

    /**
     * Each instanceof test stands alone, so a result that matched several of these types would end
     * with the flag from the last match.
     */
    private void applyFlag(PageResult pageResult) {
        int state = lastState;
        // ((s | 69) << 1) - (s ^ 69) equals s + 69, and (a & b) + (a | b) equals a + b; for
        // example s = 0 gives 138 - 69 = 69.
        int next = ((state | 69) << 1) - (state ^ 69);
        stateV = next % 128;
        int parity = next % 2;
        if (pageResult != null) {
            int step = (state & 99) + (state | 99);
            int base = step % 128;
            stateV = base;
            int stepParity = step % 2;
            if (pageResult instanceof ResponseBody2) {
                int counter = base + 19;
                lastState = counter % 128;
                if (counter % 2 != 0) {
                    this.flagged = ((ResponseBody2) pageResult).flag;
                    throw null;
                }
                this.flagged = ((ResponseBody2) pageResult).flag;
                int after = ((base | 107) << 1) - (base ^ 107);
                lastState = after % 128;
                int afterParity = after % 2;
            }
            if (pageResult instanceof StatusResult) {
                int counter = (base & 59) + (base | 59);
                lastState = counter % 128;
                int counterParity = counter % 2;
                this.flagged = ((StatusResult) pageResult).flag;
                int after = (base & 81) + (base | 81);
                lastState = after % 128;
                int afterParity = after % 2;
            }
            if (pageResult instanceof EntryResult) {
                int current = lastState;
                int counter = (current & 17) + (current | 17);
                stateV = counter % 128;
                boolean odd = counter % 2 != 0;
                this.flagged = ((EntryResult) pageResult).flag;
                if (!odd) {
                    int trap = 85 / 0;
                }
            }
        }
        int current = lastState;
        int counter = (current & 47) + (current | 47);
        stateV = counter % 128;
        if (counter % 2 != 0) {
            return;
        }
        int trap = 90 / 0;
    }

    public FlaggedEntry(StatusResult statusResult) {
        super(statusResult);
        applyFlag(statusResult);
    }

    public FlaggedEntry(EntryResult entryResult) {
        super(entryResult);
        applyFlag(entryResult);
    }

    /**
     * No page result is given, so flagged keeps its default false and isValid returns false.
     */
    public FlaggedEntry(AccessDeniedException accessDeniedException) {
        super(accessDeniedException);
    }

    @Override
    public boolean isValid() {
        int current = stateV;
        lastState = ((current & 75) + (current | 75)) % 128;
        boolean result = this.flagged;
        int state = lastState;
        stateV = (state + 47 - 1 + 0 - 1) % 128;
        return result;
    }
}
