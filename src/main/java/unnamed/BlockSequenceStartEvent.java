/*
 * Event marking the start of a block sequence; it carries its start and end marks and reports the
 * BlockSequenceStart kind.
 */
package unnamed;

public final class BlockSequenceStartEvent extends Comparison {
    public BlockSequenceStartEvent(Cause startMark, Cause endMark) {
        super(startMark, endMark);
    }

    @Override
    public Comparison.Kind getKind() {
        return Comparison.Kind.BlockSequenceStart;
    }
}
