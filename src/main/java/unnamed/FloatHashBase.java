package unnamed;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Float based hash table
 */
public abstract class FloatHashBase extends HashBase2 {

  static final long serialVersionUID = 1L;

  /**
   * Keys stored in the table
   */
  public transient float[] values;

  protected boolean newEntryAdded;

  protected float noEntryValue;

  protected long timestamp;

  /**
   * Constructor for externalization
   */
  public FloatHashBase() {
    super();
    noEntryValue = 0.0F;
    timestamp = 0L;
  }

  public FloatHashBase(int initial_capacity) {
    super(initial_capacity);
    noEntryValue = 0.0F;
    timestamp = 0L;
  }

  public FloatHashBase(int initial_capacity, float load_factor) {
    super(initial_capacity, load_factor);
    noEntryValue = 0.0F;
    timestamp = 0L;
  }

  public FloatHashBase(int initial_capacity, float load_factor, float noEntryValue, long timestamp) {
    super(initial_capacity, load_factor);
    this.noEntryValue = noEntryValue;
    this.timestamp = timestamp;
  }

  protected void removeAt(int index) {
    values[index] = noEntryValue;
    super.removeAt(index);
  }

  protected int setUp(int size) {
    int i = super.setUp(size);
    values = new float[i];
    return i;
  }

  /////////////////////////////////////////////////////
  // Maintenance and public api methods
  /////////////////////////////////////////////////////

  /**
   * Returns the value that is used to represent null. The default value is
   * generally zero, but can be changed during construction of the collection.
   *
   * @return the value that represents null
   */
  public float getNoEntryValue() {
    return noEntryValue;
  }

  /**
   * Checks the map for the key.
   *
   * @param key the key to check for
   * @return true if the key is present
   */
  public boolean containsKey(float key) {
    return indexOf(key) >= 0;
  }

  /**
   * Inserts the key, returning its index, or (-index - 1) if it was already present.
   */
  protected int insertKey(float key) {
    byte[] states = this._states;
    float[] keys = this.values;
    int length = states.length;
    int hash = HashUtil.hashFloat(key) & 0x7FFFFFFF;
    int index = hash % length;

    byte state = states[index];
    newEntryAdded = false;


    if (state == 0) {
      newEntryAdded = true;
      keys[index] = key;
      states[index] = 1;
      return index;
    }

    if ((state == 1) && (keys[index] == key))
      return (-index) - 1;

    int step = hash % (length - 2) + 1;
    if (state != 2) do {
      index -= step;
      if (index < 0)
        index += length;
      state = states[index];
    } while ((state == 1) && (keys[index] != key));
    if (state == 2) {
      int firstRemoved = index;
      while ((state != 0) && ((state == 2) || (keys[index] != key))) {
        index -= step;
        if (index < 0) {
          index += length;
        }
        state = states[index];
      }

      if (state == 1) {
        return -index - 1;
      }

      keys[firstRemoved] = key;
      states[firstRemoved] = 1;
      return firstRemoved;
    }

    if (state == 1) {
      return -index - 1;
    }

    newEntryAdded = true;
    keys[index] = key;
    states[index] = 1;
    return index;
  }

  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    in.readByte();
    super.readExternal(in);
    noEntryValue = in.readFloat();
    timestamp = in.readLong();
  }

  public void writeExternal(ObjectOutput out) throws IOException {
    out.writeByte(0);
    super.writeExternal(out);
    out.writeFloat(noEntryValue);
    out.writeLong(timestamp);
  }

  /**
   * Locates the index of x.
   */
  protected int indexOf(float key) {
    byte[] states = this._states;
    float[] keys = this.values;
    int length = states.length;
    int hash = HashUtil.hashFloat(key) & 0x7FFFFFFF;
    int index = hash % length;
    byte state = states[index];

    if (state == 0) {
      return -1;
    }
    if (state == 1 && keys[index] == key) {
      return index;
    }

    return indexOfProbe(key, index, hash, state);
  }

  /**
   * Locates the index at which key can be inserted. if there is already a value equal()ing key
   * in the set, returns its index as (-index - 1).
   *
   * @return an <code>int</code> value
   */
  protected int putKey(float v) {
    byte[] states = this._states;
    float[] values = this.values;
    int hash = HashUtil.hashFloat(v) & 0x7FFFFFFF;
    int length = states.length;
    int index = hash % length;
    byte state = states[index];

    newEntryAdded = false;

    if (state == 0) {
      newEntryAdded = true;
      insertAt(index, v);
      return index;
    }

    if ((state == 1) && (values[index] == v)) {
      return (-index) - 1;
    }

    return insertKeyRehash(v, index, hash, state);
  }


  /**
   * Probe the table for the index of the key.
   *
   * @param key   the key we are hashing
   * @param index where to start hashing
   * @param hash  the hash code of the key
   * @param state the current state of the index within the map.
   * @return the index of the key, or -1 if it is not present
   */
  int indexOfProbe(float key, int index, int hash, byte state) {

    float[] values = this.values;

    int length = values.length;

    int hashIndex = index;

    int step = hash % (length - 2) + 1;
    do {
      index -= step;
      if (index < 0)
        index += length;
      state = _states[index];
      if (state == 0) {
        return -1;
      }
      if (key == values[index] && state != 2) {
        return index;
      }
    } while (index != hashIndex);


    return -1;
  }


  /**
   * Locates the index at which key can be inserted. if there is already a value equal()ing key
   * in the set, returns its index as (-index - 1).
   *
   * @param key   the key we are inserting
   * @param index where in the keys[] we are
   * @param hash  the hash code of the key
   * @param state the current state of index
   * @return an <code>int</code> value
   */
  int insertKeyRehash(float key, int index, int hash, byte state) {

    float[] values = this.values;

    int length = values.length;

    int probe = hash % (length - 2) + 1;

    int firstRemoved = -1;

    int loopIndex = index;
    do {
      if ((state == 2) && (firstRemoved == -1)) {
        firstRemoved = index;
      }
      index -= probe;
      if (index < 0)
        index += length;
      state = _states[index];

      if (state == 0) {
        if (firstRemoved != -1) {
          insertAt(firstRemoved, key);
          return firstRemoved;
        }
        newEntryAdded = true;
        insertAt(index, key);
        return index;
      }

      if ((state == 1) && (values[index] == key)) {
        return -index - 1;
      }
    } while (index != loopIndex);

    if (firstRemoved != -1) {
      insertAt(firstRemoved, key);
      return firstRemoved;
    }

    throw new IllegalStateException("No free or removed slots available. Key set full?!!");
  }

  void insertAt(int index, float val) {
    values[index] = val;
    _states[index] = 1;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public boolean forEachKey(FloatPredicate procedure) {
    byte[] states = this._states;
    float[] values = this.values;
    for (int i = values.length; i-- > 0;)
      if (states[i] == 1 && !procedure.test(values[i]))
        return false;
    return true;
  }

}
