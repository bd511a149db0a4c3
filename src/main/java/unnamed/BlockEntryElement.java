package unnamed;

/**
 * A Comparison whose getKind always returns BlockEntry.
 */
public final class BlockEntryElement extends Comparison {
    public BlockEntryElement(Cause first, Cause second) {
        super(first, second);
    }

    @Override
    public Kind getKind() {
        return Comparison.Kind.BlockEntry;
    }
}
