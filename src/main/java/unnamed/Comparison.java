package unnamed;

/**
 * A token of a YAML text, between its start and end positions.
 */
public abstract class Comparison {
    public enum Kind {
        BlockEntry, BlockSequenceStart, FlowSequenceEnd, Value
    }

    private final Cause start;
    private final Cause end;

    public Comparison(Cause start, Cause end) {
        this.start = start;
        this.end = end;
    }

    public Cause getStart() {
        return start;
    }

    public Cause getEnd() {
        return end;
    }

    public abstract Kind getKind();
}
