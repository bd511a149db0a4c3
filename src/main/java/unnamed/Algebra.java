package unnamed;

/**
 * A transform that can be composed with others of its kind and inverted (rigid motions in 2D and 3D).
 * Methods with an output argument write into it, or into a new instance when it is null.
 */
public interface Algebra<T extends Algebra<T>> {

	/** Dimension of the space the transform acts on. */
	int getDimension();

	/** A new instance of the same type. */
	T createInstance();

	/** Copies the other transform into this one. */
	T set(T other);

	/** The transform that applies this one first and then second. */
	T compose(T second, @Nullable2 T output);

	/** The transform that undoes this one. A transform names it either inverse or invert. */
	default T inverse(@Nullable2 T output) {
		return invert(output);
	}

	/** The transform that undoes this one. */
	default T invert(@Nullable2 T output) {
		return inverse(output);
	}

	/** This transform seen from the reference of the input one: the input undone, then this one. */
	default T relativeTo(T input, @Nullable2 T output) {
		return input.inverse(null).compose(this.self(), output);
	}

	/** Sets this to the identity. */
	void reset();

	@SuppressWarnings("unchecked")
	private T self() {
		return (T) this;
	}
}
