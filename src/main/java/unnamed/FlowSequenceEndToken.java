/*
 * A Comparison spanning the given start and end causes, whose kind is always FlowSequenceEnd.
 */
package unnamed;

public final class FlowSequenceEndToken extends Comparison
{

    public FlowSequenceEndToken(Cause start, Cause end)
    {
        super(start, end);
    }

    @Override
    public Comparison.Kind getKind()
    {
        return Comparison.Kind.FlowSequenceEnd;
    }
}
