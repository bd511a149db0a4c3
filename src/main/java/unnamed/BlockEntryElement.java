package unnamed;

/**
 * A Comparison whose getType always returns BlockEntry.
 */
public final class BlockEntryElement extends Comparison {
    public BlockEntryElement(Source first, Source second) {
        super(first, second);
    }

    @Override
    public Kind getType() {
        return Comparison.Kind.BlockEntry;
    }
}
