package unnamed;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/** A class providing basic additional methods for sets and maps implemented by open addressing.
 *
 * <p>This class implements the resizing policy and the fill thresholds.
 */

public abstract class AbstractOpenHash implements Externalizable {
	/** The default load factor of a hash table. */
	protected final static float DEFAULT_LOAD_FACTOR = .5f;
	/** The default initial capacity of a hash table. */
	protected final static int DEFAULT_INITIAL_CAPACITY = 10;

	static final long serialVersionUID = -1792948471915530295L;

	/** The maximum number of elements that can be stored before a rehash. */
	protected int maxFill;

	/** The number of removals left before the table is compacted. */
	protected int fillCount;

	/** The number of free slots. */
	protected transient int free;

	/** The number of elements. */
	protected transient int size;

	/** Flag that indicates that removals will not trigger rehashes.*/
	protected transient boolean rehashSuspended = false;

    /** The acceptable load factor. */
	protected float loadFactor;

	/** Fraction of the size that may be removed before the table is compacted;
	 * if 0 removals never trigger a rehash.
	 */
	protected float growthFactor;

	/** Creates a new hash map.
	 *
	 * @param expected the expected number of elements in the hash set.
	 * @param f the load factor, also used as the growth factor.
	 */
	public AbstractOpenHash( final int expected, final float f ) {
		loadFactor = f;
		growthFactor = f;
		initCapacity(HashUtil.ceilToInt( expected / f ));
	}

	/** Creates a new hash map with {@link #DEFAULT_LOAD_FACTOR} as load factor.
	 *
	 * @param expected the expected number of elements in the hash map.
	 */
	public AbstractOpenHash( final int expected) {
		this(expected,DEFAULT_LOAD_FACTOR);
	}

	/** Creates a new hash map with initial expected {@link #DEFAULT_INITIAL_CAPACITY} entries
	 * and {@link #DEFAULT_LOAD_FACTOR} as load factor.
	 */
	public AbstractOpenHash() {
		this(DEFAULT_INITIAL_CAPACITY,DEFAULT_LOAD_FACTOR);
	}

	/** Returns the number of elements in this hash set. */
	public int size() {
		return size;
	}

	/**
	 * Removes all elements.
	 */
	public void clear() {
		size = 0;
		free = getCapacity();
	}

    /**
     *
     * @return current capacity of the table
     */
	public abstract int getCapacity();
    /**
     * @return Doubled capacity of the table
     */
	protected int getDoubleCapacity()
	{
		return getCapacity()<<1;
	}

	/** Return true if it contains no elements **/
	public boolean isEmpty() {
		return size == 0;
	}

	/** Rehashes this hash map to a capacity fitting the current number of elements.
	 */
	public void rehash() {
		final int newCapacity = CapacityUtil.capacityFor( Math.max( size+1 , HashUtil.ceilToInt(size() / loadFactor) +1 ));
		allocateArrays(newCapacity);
		updateThresholds(getCapacity());
		if( growthFactor != 0 )
			updateGrowthThreshold(size());
	}

	/**
	 * Makes room for the given number of additional elements.
	 */
	public void ensureCapacity( final int capacity ) {
		if ( capacity > maxFill - size() )
			{
			allocateArrays(CapacityUtil.capacityFor( Math.max( (int)(size() ) + 1 , HashUtil.ceilToInt((capacity + size()) / loadFactor) + 1 ) ));
			updateThresholds(getCapacity());
			}
	}

	/**
	 * @return the growth factor
	 */
	public float getGrowthFactor() {
		return growthFactor;
	}

	/** Increments the key count and rehashes if needed.
	 *
	 * <p>The table grows when the number of elements exceeds the threshold,
	 * and is rebuilt at the same capacity when no free slots are left.
	 */
	protected final void incrementCount( final boolean wasFree ) {
		if ( wasFree ) free--;
		if ( ++size > maxFill || free == 0 )
			{
			allocateArrays( size > maxFill ? CapacityUtil.capacityFor( getCapacity() << 1 ) : getCapacity() );
			updateThresholds(getCapacity());
			}
	}

	/**
	 * Decrements the key count and rehashes once enough removals have accumulated,
	 * unless rehashing is suspended or {@link #growthFactor} is 0.
	 */
	protected void decrementCount( final int pos ) {
		size--;
		if ( growthFactor != 0 ) {
			fillCount--;
			if ( !rehashSuspended && fillCount <= 0 )
				rehash();
			}
	}

	/**
	 * Sets the factor that determines how many removals trigger a rehash.
	 * @param factor fraction of the size
	 */
	public void setGrowthFactor( final float factor ) {
		if ( factor < 0 ) throw new IllegalArgumentException( "Factor must be >= 0: " + factor );
		growthFactor = factor;
	}

	protected int initCapacity( final int expected ) {
		int capacity = CapacityUtil.capacityFor(expected);

		updateThresholds( capacity );
		updateGrowthThreshold(expected);

		return capacity;
	}

	protected abstract void allocateArrays(int cap);

	protected void updateThresholds( final int capacity ) {
		maxFill = Math.min( capacity - 1, (int)( capacity * loadFactor ) );
		free = capacity - size;
	}

	/** Updates fill count threshold
	 *
	 * A growth factor of 0 leaves the threshold unchanged.
	 * */
	protected void updateGrowthThreshold( final int capacity ) {
		if ( growthFactor != 0 ) {
			fillCount = (int)( capacity * growthFactor + 0.5f ) ;
		}
	}

	/** Suspends rehashing after removals.
	 */
	public void suspendRehash() {
		rehashSuspended = true;
	}

	/** Re-enables re-hashing.
	 *  May trigger a rehash if the fillCount is at or below zero
	 */
	public void resumeRehash( boolean rehashIfRequired ) {
		rehashSuspended = false;

		if( rehashIfRequired && fillCount <= 0 && growthFactor != 0 ) {
			rehash();
		}
	}

	/** See {@link #rehash} */
	public final void rehashNow() {
		rehash();
	}

	/**
	 * Writes a marker byte followed by {@link #loadFactor} and {@link #growthFactor}.
	 */
	@Override
	public void writeExternal(ObjectOutput oos) throws IOException {
		oos.writeByte(0);
		oos.writeFloat(loadFactor);
		oos.writeFloat(growthFactor);
	}

	/**
	 * Reads the load factor and growth factor, and recomputes the capacity if the load factor changed.
	 */
	@Override
	public void readExternal(ObjectInput ois) throws IOException, ClassNotFoundException {
		final float lf;
		ois.readByte();
		lf = loadFactor;
		loadFactor = ois.readFloat();
		growthFactor = ois.readFloat();
		if( lf != loadFactor )
			initCapacity((int) Math.ceil((float)DEFAULT_INITIAL_CAPACITY / loadFactor));
	}
}
