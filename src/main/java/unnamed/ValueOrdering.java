/*
 * A Comparison between two Cause operands whose getKind always reports Kind.Value.
 */
package unnamed;

public final class ValueOrdering extends Comparison
{
	public ValueOrdering(Cause lhs, Cause rhs)
	{
		super(lhs, rhs);
	}

	@Override
	public Kind getKind() {
		return Kind.Value;
	}
}
