package unnamed;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.AbstractList;
import java.util.List;

/**
 * A {@link List} view of a {@link ShortStorage}. Changes made through this list are
 * passed on to the storage. Values equal to {@link ShortStorage#first()} are returned
 * as {@code null}.
 */
public class SentinelShortList extends AbstractList<Short> implements List<Short>, Externalizable, Cloneable {
	/**
	 * Values equal to storage.first() are reported as null, so that value can never be read back
	 * as a number through this list.
	 */
	static final long serialVersionUID = 1L;

	/**
	 * <p>
	 * The {@link ShortStorage} instance that powers this {@link SentinelShortList}.
	 * </p>
	 */
	protected ShortStorage storage;

	/**
	 * <p>
	 * No-argument constructor required by {@link Externalizable}; the storage is set by
	 * {@link #readExternal(ObjectInput)}.
	 * </p>
	 */
	public SentinelShortList() {}

	/**
	 * Create a new list that uses the provided store as its backing storage.
	 *
	 * @param store the store to use
	 */
	public SentinelShortList(ShortStorage store) {
		this.storage = store;
	}

	@Override
	public void add(int index, Short element) {
		storage.setValue(index, element);
	}

	@Override
	public Short get(int index) {
		short shtValue = storage.get(index);

		if (shtValue == storage.first()) {
			return null;
		} else {
			return shtValue;
		}
	}

	/**
	 * <p>
	 * Gets the {@link ShortStorage} instance that composes this {@link SentinelShortList}.
	 * </p>
	 *
	 * @return the {@link ShortStorage} instance
	 */
	public ShortStorage getStorage() {
		return this.storage;
	}
	@Override
	public Short remove(int index) {
		short shtValue = storage.removeAt(index);

		// The removed value goes through the same sentinel-to-null mapping as get.
		if (shtValue == storage.first()) {
			return null;
		} else {
			return shtValue;
		}
	}

	@Override
	public Short set(int index, Short element) {
		// Returns the previous value, mapped to null when it equals the sentinel.
		short shtValue = storage.swapValue(index, element);

		if (shtValue == storage.first()) {
			return null;
		} else {
			return shtValue;
		}
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Skips the leading byte that writeExternal writes before the storage; both methods must
		// keep this order.
		in.readByte();
		this.storage = (ShortStorage) in.readObject();
	}

	@Override
	public int size() {
		return storage.size();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeByte(0);
		out.writeObject(storage);
	}
}
