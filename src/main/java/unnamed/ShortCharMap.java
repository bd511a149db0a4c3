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

/**
 * Adapts a ShortCharHashTable of primitive shorts and chars to the boxed Map<Short,Character>
 * interface. A null key is stored as the table's no-entry key. A stored char equal to the no-entry
 * value is reported as null, so get, put and remove return null both for a missing key and for a
 * key holding that value. entrySet returns a view backed by the table: its iterator walks the
 * table's ShortCharIterator, and its entries write back through put. writeExternal writes one zero
 * byte and then the table, and readExternal reads them back in that same order.
 */
public class ShortCharMap extends AbstractMap<Short,Character> implements Map<Short,Character>, Externalizable, Cloneable {

    static final long serialVersionUID = 1L;

    /**
     * Null after the no-argument constructor until readExternal assigns it; every map operation
     * dereferences it.
     */
    protected ShortCharHashTable table;

    /**
     * Externalizable deserialization needs a public no-argument constructor; the table is filled
     * in later by readExternal.
     */
    public ShortCharMap() {}
    public ShortCharMap(ShortCharHashTable table) { this.table = table; }

    @Override
    public Character get(Object key) {
        short k;
        if (key != null) {
            // A key of another boxed type never matches, so an Integer 5 returns null even if
            // short 5 is present.
            if (!(key instanceof Short)) { return null; }
            k = unboxKey(key);
        }
        else { k = table.getNoEntryKey(); }
        char value = table.get(k);
        // The no-entry value doubles as the absence marker, so a stored value equal to it reads
        // back as null.
        if (value == table.getNoEntryValue()) { return null; }
        return boxValue(value);
    }

    public ShortCharHashTable getTable() { return table; }

    @Override
    public Character put(Short key, Character value) {
        short k;
        // Null key and null value map to the table's sentinels, so put(null, null) stores the
        // no-entry key with the no-entry value.
        if (key == null) { k = table.getNoEntryKey(); }
        else { k = unboxKey(key); }
        char v;
        if (value == null) { v = table.getNoEntryValue(); }
        else { v = unboxValue(value); }
        char old = table.put(k, v);
        // A previous value equal to the no-entry value is reported as null, the same as no
        // previous mapping.
        if (old == table.getNoEntryValue()) { return null; }
        return boxValue(old);
    }

    @Override
    public void clear() { table.clear(); }

    @Override
    public boolean containsKey(Object key) {
        // A null key is looked up as the no-entry key, matching how put stores it.
        if (key == null) { return table.containsKey(table.getNoEntryKey()); }
        return (key instanceof Short) && table.containsKey(unboxKey(key));
    }

    /**
     * A null or non-Character argument fails the instanceof test and returns false without
     * touching the table.
     */
    @Override
    public boolean containsValue(Object value) { return (value instanceof Character) && table.containsValue(unboxValue(value)); }

    @Override
    public Character remove(Object key) {
        short k;
        if (key != null) {
            if (!(key instanceof Short)) { return null; }
            k = unboxKey(key);
        }
        else { k = table.getNoEntryKey(); }
        char value = table.remove(k);
        if (value == table.getNoEntryValue()) { return null; }
        return boxValue(value);
    }

    /**
     * The cast throws ClassCastException for non-Short input, so callers test instanceof first;
     * subclasses can override this and the other box and unbox hooks.
     */
    protected short unboxKey(Object key) { return (Short) key; }

    @Override
    public Set<Map.Entry<Short,Character>> entrySet() {
        // Each call builds a new view with no copied state; adding through the view is refused,
        // while clear and remove act on the map.
        return new AbstractSet<Map.Entry<Short, Character>>() {
            @Override
            public boolean add(Map.Entry<Short, Character> entry) { throw new UnsupportedOperationException(); }
            @Override
            public boolean addAll(Collection<? extends Map.Entry<Short, Character>> entries) {
                throw new UnsupportedOperationException();
            }
            @Override
            public void clear() { ShortCharMap.this.clear(); }
            @Override
            public boolean contains(Object entry) {
                if (!(entry instanceof Map.Entry)) return false;
                Map.Entry me = (Map.Entry)entry;
                Object k = me.getKey(), v = me.getValue();
                // containsKey is checked first so that an entry with a null value matches only a
                // present key whose stored value is the sentinel.
                return ShortCharMap.this.containsKey(k) && Objects.equals(ShortCharMap.this.get(k), v);
            }
            @Override
            public boolean isEmpty() { return ShortCharMap.this.isEmpty(); }
            @Override
            public Iterator<Map.Entry<Short, Character>> iterator() {
                return new Iterator<Map.Entry<Short, Character>>() {
                    // Each iterator gets its own table iterator, so separate iterations do not
                    // share position.
                    private final ShortCharIterator delegate = ShortCharMap.this.table.iterator();
                    @Override
                    public Map.Entry<Short, Character> next() {
                        // The table iterator is advanced before its key and value are read, so
                        // each next call moves one slot.
                        delegate.advance();
                        short k = delegate.key();
                        // The sentinel key is turned back into null, the reverse of what put does
                        // with a null key.
                        Short key = (k == ShortCharMap.this.table.getNoEntryKey()) ? null : ShortCharMap.this.boxKey(k);
                        char v = delegate.value();
                        Character value = (v == ShortCharMap.this.table.getNoEntryValue()) ? null : ShortCharMap.this.boxValue(v);
                        final Short entryKey = key;
                        final Character entryValue = value;
                        return new Map.Entry<Short, Character>() {
                            // Held in a field so that getValue reflects a later setValue on this
                            // same entry.
                            private Character value = entryValue;
                            @Override
                            public Short getKey() { return entryKey; }
                            @Override
                            public Character getValue() { return value; }
                            @Override
                            public Character setValue(Character v) {
                                value = v;
                                // Writes through to the map and returns the map's previous value,
                                // not this entry's old field.
                                return ShortCharMap.this.put(entryKey, v);
                            }
                            @Override
                            public boolean equals(Object obj) {
                                if (!(obj instanceof Map.Entry)) return false;
                                Map.Entry other = (Map.Entry)obj;
                                return Objects.equals(other.getKey(), entryKey) && Objects.equals(other.getValue(), value);
                            }
                            @Override
                            public int hashCode() { return Objects.hashCode(entryKey) ^ Objects.hashCode(value); }
                        };
                    }
                    @Override
                    public boolean hasNext() { return delegate.hasNext(); }
                    @Override
                    public void remove() { delegate.remove(); }
                };
            }
            @Override
            public boolean remove(Object entry) {
                // Only removes when both the key and its value match, so an entry with a stale
                // value leaves the map unchanged.
                if (contains(entry)) {
                    ShortCharMap.this.remove(((Map.Entry)entry).getKey());
                    return true;
                }
                return false;
            }
            @Override
            public int size() { return ShortCharMap.this.table.size(); }
        };
    }

    protected char unboxValue(Object value) { return (Character) value; }
    protected Short boxKey(short key) { return (Short) key; }
    protected Character boxValue(char value) { return (Character) value; }

    @Override
    public boolean isEmpty() { return size() == 0; }

    @Override
    public void putAll(Map<? extends Short,? extends Character> map) {
        int n = map.size();
        // The loop runs exactly map.size() times instead of testing hasNext: for a size of 3 it
        // runs with n at 3, 2 and 1.
        for (Iterator i = map.entrySet().iterator(); n-- > 0;) {
            Map.Entry entry = (Map.Entry) i.next();
            // Null keys or values from the source map become the table's sentinels through put.
            put((Short) entry.getKey(), (Character) entry.getValue());
        }
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Discards the leading byte that writeExternal writes before the table.
        in.readByte();
        table = (ShortCharHashTable) in.readObject();
    }

    @Override
    public int size() { return table.size(); }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeByte((byte) 0);
        out.writeObject(table);
    }
}
