/*
 * Presents a primitive float list as List<Float>, forwarding indexed add, get, set, remove and
 * size to the delegate and boxing results, while AbstractList builds the other list operations
 * from these. Any float equal to the delegate's no-entry value is returned as null.
 */
package unnamed;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.AbstractList;
import java.util.List;

/**
 * This class wraps a {@link FloatList} as an {@link List
 * List&lt;Float&gt;} so it can be passed to non-primitive interfaces.
 */
@SuppressWarnings("boxing")
public class FloatListWrapper extends AbstractList<Float> implements List<Float>, Externalizable, Cloneable {
	static final long serialVersionUID = 1L;
	/**
	 * Null after the no-arg constructor until readExternal assigns it.
	 */
	protected FloatList delegate;

	/**
	 * No-arg constructor for deserialization.
	 */
	public FloatListWrapper() {}

	/**
	 * Construct from a {@link FloatList}
	 *
	 * @param delegate the {@link FloatList} to wrap
	 */
	public FloatListWrapper(final FloatList delegate) {
		super();
		this.delegate = delegate;
	}

	/**
	 * @see java.util.List#add(int, java.lang.Object)
	 */
	@Override
	public void add(final int i, final Float v) {
		// Unboxing makes a null v throw NullPointerException, so nulls never go in even though get
		// can return them.
		this.delegate.insert(i, v.floatValue());
	}

	/**
	 * @see java.util.List#get(int)
	 */
	@Override
	public Float get(final int i) {
		final float rv = this.delegate.get(i);
		if (rv == this.delegate.getNoEntryValue()) return null;
		return rv;
	}

	/**
	 * Get the {@link FloatList} that is delegated to
	 *
	 * @return the delegate
	 */
	public FloatList getDelegate() {
		return this.delegate;
	}

	/**
	 * @see java.util.List#remove(int)
	 */
	@Override
	public Float remove(final int i) {
		final float removed = this.delegate.removeAt(i);
		if (removed == this.delegate.getNoEntryValue()) return null;
		return removed;
	}

	/**
	 * @see java.util.List#set(int, java.lang.Object)
	 */
	@Override
	public Float set(final int i, final Float v) {
		final float rv = this.delegate.set(i, v.floatValue());
		if (rv == this.delegate.getNoEntryValue()) return null;
		return rv;
	}

	@Override
	public void readExternal(final ObjectInput in) throws IOException, ClassNotFoundException {
		// version byte
		in.readByte();
		// The version byte is read and ignored; a stream object that is not a FloatList fails with
		// ClassCastException.
		this.delegate = (FloatList) in.readObject();
	}

	/**
	 * @see java.util.Collection#size()
	 */
	@Override
	public int size() {
		return this.delegate.size();
	}

	@Override
	public void writeExternal(final ObjectOutput out) throws IOException {
		// Writes one zero byte then the delegate, the order readExternal reads back.
		out.writeByte(0);
		out.writeObject(this.delegate);
	}
}
