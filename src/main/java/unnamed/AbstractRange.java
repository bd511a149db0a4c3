/*
 * Base for range listeners: setRange records the start, end and reversed flag it is given, and the
 * constructor fixes a direction once as a pair of byte flags.
 */
package unnamed;

public abstract class AbstractRange<T extends Copyable<T>> implements RangeVisitor.Listener<T, T> {
    protected int rangeStart;
    protected int rangeEnd;
    protected boolean reversed;

    /**
     * Exactly one of these two flags is 1 and the other 0; isForward reads only forwardFlag.
     */
    protected byte forwardFlag;
    protected byte backwardFlag;

    protected AbstractRange(boolean isForward) {
        if (isForward) {
            forwardFlag = 1;
            backwardFlag = 0;
        } else {
            forwardFlag = 0;
            backwardFlag = 1;
        }
    }

    @Override
    public void setRange(int start, int end, boolean reversed) {
        this.rangeStart = start;
        this.rangeEnd = end;
        this.reversed = reversed;
    }

    public boolean isForward() {
        return this.forwardFlag == 1;


    }
}
