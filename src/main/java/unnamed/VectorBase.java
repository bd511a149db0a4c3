package unnamed;

import java.io.Serializable;

/**
 * Base of the fixed-size double tuples (points and vectors): component access by index, norms, distances
 * and comparison, with new instances of the same type made by {@link #newInstance()}.
 */
public abstract class VectorBase<T extends VectorBase> implements Serializable {

	/** A new tuple of the same type, all components zero. */
	public abstract T newInstance();

	/** Copies the other tuple's components into this one. */
	public abstract T setFrom(T other);

	/** Sets all components to zero. */
	public abstract void reset();

	public abstract double get(int index);

	public abstract void setComponent(int index, double value);

	/** Number of components. */
	public abstract int getDimension();

	public abstract boolean hasNaN();

	/** Euclidean norm. */
	public abstract double length();

	public abstract double lengthSquared();

	public abstract double distance(T other);

	public abstract double distanceSquared(T other);

	/** True if no component differs from the other's by more than the tolerance. */
	public abstract boolean isApproxEqualTo(T other, double tolerance);
}
