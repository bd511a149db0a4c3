/*
 * Pairs a value of type P with an integer count. assign and setState copy into the existing owner
 * through its assign method rather than replacing it, so owner stays the same object for this
 * state's lifetime.
 */
package unnamed;

public abstract class CountedState<T extends CountedState<T, P>, P extends Value<P>> {
	public final P owner;
	public int count;

	protected CountedState(P owner) {
		this.owner = owner;
	}

	public abstract T createEmpty();

	public int getCount() {
		return count;
	}

	public P getOwner() {
		return owner;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public T assign(T state) {
		owner.assign(state.owner);
		count = state.count;
		return (T) this;
	}

	public void setState(P owner, int count) {
		this.owner.assign(owner);
		this.count = count;
	}

	public void clearState() {
		this.owner.reset();
		this.count = 0;
	}
}
