/*
 * Presents a ShortByteHashTable of primitive shorts and bytes as a Map of Short to Byte, boxing
 * and unboxing at each call. A null key stands for the table's noEntryKey, and a null value for
 * its noEntryValue. A stored value equal to noEntryValue is reported as null, just like a missing
 * key. entrySet is a live view that reads and writes through the same table, and serialization
 * writes a flag byte followed by the table.
 */
package unnamed;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ShortByteMap extends AbstractMap<Short, Byte> implements Map<Short, Byte>, Externalizable, Cloneable {
    static final long serialVersionUID = 1L;
    /**
     * Left null by the no-arg constructor, which Externalizable needs; readExternal then fills it
     * in.
     */
    protected ShortByteHashTable table;

    public ShortByteMap() {
    }

    /**
     * Wraps the given table as is, so changes made through either one are visible in the other.
     */
    public ShortByteMap(ShortByteHashTable table) {
        this.table = table;
    }

    /**
     * Returns null for a key that is not a Short, for a missing key, and for a stored value equal
     * to noEntryValue.
     */
    public Byte get(Object val) {
        short k;
        if (val != null) {
            if (!(val instanceof Short))
                return null;
            k = unboxKey(val);
        } else {
            k = table.noEntryKey();
        }
        byte v = table.get(k);
        if (v == table.noEntryValue())
            return null;
        else
            return boxValue(v);
    }

    public ShortByteHashTable getTable() {
        return table;
    }

    /**
     * Null key and value become the table's sentinels; the previous value is returned, or null
     * when the table reports noEntryValue.
     */
    public Byte put(Short key, Byte val) {
        short k = (key == null) ? table.noEntryKey() : unboxKey(key);
        byte v = (val == null) ? table.noEntryValue() : unboxValue(val);
        v = table.put(k, v);
        if (v == table.noEntryValue())
            return null;
        else
            return boxValue(v);
    }

    public void clear() {
        table.clear();
    }

    public boolean containsKey(Object key) {
        if (key == null)
            return table.containsKey(table.noEntryKey());
        if (!(key instanceof Short))
            return false;
        return table.containsKey(unboxKey(key));
    }

    /**
     * A null or non-Byte argument fails the instanceof test and gives false.
     */
    public boolean containsValue(Object val) {
        if (!(val instanceof Byte))
            return false;
        return table.containsValue(unboxValue(val));
    }

    public Byte remove(Object val) {
        short k;
        if (val != null) {
            if (!(val instanceof Short))
                return null;
            k = unboxKey(val);
        } else {
            k = table.noEntryKey();
        }
        byte v = table.remove(k);
        if (v == table.noEntryValue())
            return null;
        else
            return boxValue(v);
    }

    /**
     * Callers check instanceof Short first, since this cast throws ClassCastException on any other
     * type.
     */
    protected short unboxKey(Object val) {
        return ((Short) val).shortValue();
    }

    /**
     * Returns a view backed by table: add and addAll are unsupported, while clear and remove go
     * through this map.
     */
    public Set<Entry<Short, Byte>> entrySet() {
        final ShortByteMap THIS = this;

        return new AbstractSet<Entry<Short, Byte>>() {
            public boolean add(Entry<Short, Byte> val) {
                throw new UnsupportedOperationException();
            }

            public boolean addAll(Collection<? extends Entry<Short, Byte>> coll) {
                throw new UnsupportedOperationException();
            }

            public void clear() {
                THIS.clear();
            }

            // An entry counts only when its key is present and the mapped value equals its value
            // under Objects.equals.
            public boolean contains(Object val) {
                if (!(val instanceof Entry))
                    return false;
                Entry e = (Entry) val;
                Object k = e.getKey();
                Object v = e.getValue();
                return THIS.containsKey(k) && Objects.equals(THIS.get(k), v);
            }

            public boolean isEmpty() {
                return THIS.isEmpty();
            }

            public Iterator<Entry<Short, Byte>> iterator() {
                return new Iterator<Entry<Short, Byte>>() {
                    private final ShortByteTableIterator it = table.iterator();

                    public Entry<Short, Byte> next() {
                        // advance must come before key() and value(), which read the entry it
                        // moves to.
                        it.advance();
                        short k = it.key();
                        // The sentinel key is mapped back to null, reversing what put does with a
                        // null key.
                        final Short key = (k == table.noEntryKey()) ? null : boxKey(k);
                        byte v = it.value();
                        final Byte val = (v == table.noEntryValue()) ? null : boxValue(v);
                        return new Entry<Short, Byte>() {
                            private Byte value = val;

                            public Short getKey() {
                                return key;
                            }

                            public Byte getValue() {
                                return value;
                            }

                            // Updates this entry's copy and writes through with put, returning the
                            // map's previous value.
                            public Byte setValue(Byte val) {
                                value = val;
                                return THIS.put(key, val);
                            }

                            public boolean equals(Object val) {
                                if (val instanceof Entry) {
                                    Entry e = (Entry) val;
                                    if (Objects.equals(e.getKey(), key) &&
                                            Objects.equals(e.getValue(), value))
                                        return true;
                                }
                                return false;
                            }

                            public int hashCode() {
                                // Follows the Map.Entry contract, so these entries hash like those
                                // of other Map implementations.
                                return Objects.hashCode(key) ^ Objects.hashCode(value);
                            }
                        };
                    }

                    public boolean hasNext() {
                        return it.hasNext();
                    }

                    public void remove() {
                        it.remove();
                    }
                };
            }

            // Removes by key only after contains has checked that the value matches as well.
            public boolean remove(Object val) {
                if (contains(val)) {
                    Entry e = (Entry) val;
                    Object k = e.getKey();
                    THIS.remove(k);
                    return true;
                }
                return false;
            }

            public int size() {
                return table.size();
            }
        };
    }

    protected byte unboxValue(Object val) {
        return ((Byte) val).byteValue();
    }

    /**
     * Protected hooks that subclasses can override; autoboxing does the conversion here.
     */
    protected Short boxKey(short k) {
        return k;
    }

    protected Byte boxValue(byte v) {
        return v;
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    /**
     * Calls it.next() map.size() times, and routes each entry through put so null keys and values
     * become sentinels.
     */
    public void putAll(Map<? extends Short, ? extends Byte> map) {
        Iterator<? extends Entry<? extends Short, ? extends Byte>> it = map.entrySet().iterator();
        for (int i = map.size(); i-- > 0; ) {
            Entry<? extends Short, ? extends Byte> e = it.next();
            put(e.getKey(), e.getValue());
        }
    }

    /**
     * Reads in the same order that writeExternal writes: the flag byte is read and discarded, then
     * the table object.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // version byte, not used
        in.readByte();
        table = (ShortByteHashTable) in.readObject();
    }

    public int size() {
        return table.size();
    }

    /**
     * Writes a zero flag byte, then the table; readExternal expects exactly this order.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        byte flags = 0;
        out.writeByte(flags);
        out.writeObject(table);
    }
}
