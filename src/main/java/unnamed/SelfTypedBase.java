/*
 * Base for self-typed Copyable subclasses, all of which report the F sample category.
 */
package unnamed;

public abstract class SelfTypedBase<T extends SelfTypedBase<T>> extends Copyable<T>
{
	protected SelfTypedBase()
	{
	}

	protected SelfTypedBase(final int initialCapacity, final int maxSize)
	{
		super(initialCapacity, maxSize);
	}

	@Override
	public Category getSampleType()
	{
		return Category.F;
	}
}
