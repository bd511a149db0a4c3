/*
 * Adapts a ShortTable, which maps primitive char keys to short values, to the boxed java.util.Map
 * interface over Character and Short. Each call converts its boxed arguments to primitives: a null
 * key becomes the table's noEntryKey and a null value becomes its noEntryValue. Results go the
 * other way, so any short equal to noEntryValue comes back as null. A value stored that equals
 * noEntryValue therefore cannot be told apart from a missing one through get, put or remove.
 * entrySet is a live view driven by the table's own iterator, and externalization writes a version
 * byte followed by the table.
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

/**
 * A Map wrapper for a <tt>ShortTable</tt>.
 */
public class CharShortMap extends AbstractMap<Character, Short> implements Map<Character, Short>, Externalizable, Cloneable {

    /** Version number for serialization. */
    static final long serialVersionUID = 1L;

    /** The underlying <tt>ShortTable</tt>. */
    protected ShortTable table;

    /** Constructs an empty map. */
    public CharShortMap() {
    }

    /** Constructs a map using <tt>table</tt> as its backing store. */
    public CharShortMap(final ShortTable table) {
        // Only the reference is kept, so changes made through this map and through the passed
        // table are visible to each other.
        this.table = table;
    }

    /**
     * Returns the value mapped to <tt>key</tt>, or null if the key is not mapped to a value.
     */
    @Override
    public Short get(Object key) {
        // Keys that are null or not a Character are resolved here before the table is touched.
        char primitiveKey;
        if (key != null) {
            // A key of another type, such as an Integer, cannot be present, so it yields null
            // without a lookup.
            if (!(key instanceof Character)) {
                return null;
            }
            primitiveKey = unboxKey(key);
        } else {
            // A null key is looked up under noEntryKey, which keeps it consistent with put(null,
            // v).
            primitiveKey = table.noEntryKey();
        }

        short primitiveValue = table.get(primitiveKey);
        // The table answers noEntryValue for an absent key, so a stored value equal to it is also
        // reported as null.
        if (primitiveValue == table.noEntryValue()) {
            return null;
        }

        return boxValue(primitiveValue);
    }

    /** Return the <tt>ShortTable</tt> being used by this <tt>Map</tt>. */
    public ShortTable getTable() {
        return table;
    }

    /**
     * Associates the specified value with the key to which it maps.
     *
     * @return the previous value mapped to that key, or null if this is a new mapping.
     */
    @Override
    public Short put(Character key, Short value) {
        // With nulls substituted, put(null, null) stores noEntryValue under noEntryKey.
        char primitiveKey = key == null ? table.noEntryKey() : unboxKey(key);
        short primitiveValue = value == null ? table.noEntryValue() : unboxValue(value);

        short result = table.put(primitiveKey, primitiveValue);

        // A previous value equal to noEntryValue is returned as null, even when the key was
        // present.
        if (result == table.noEntryValue()) {
            return null;
        }

        return boxValue(result);
    }

    /** Clears all mappings. */
    @Override
    public void clear() {
        table.clear();
    }

    /**
     * Returns true if <tt>key</tt> maps to a value.
     */
    @Override
    public boolean containsKey(final Object key) {
        if (key == null) {
            // containsKey(null) asks whether the noEntryKey slot is occupied.
            return table.containsKey(table.noEntryKey());
        } else if (!(key instanceof Character)) {
            return false;
        }

        return table.containsKey(unboxKey(key));
    }

    /**
     * Returns true if <tt>value</tt> is mapped to one or more keys.
     */
    @Override
    public boolean containsValue(final Object value) {
        // A null or non-Short value gives false; unlike keys, null is not translated to
        // noEntryValue here.
        if (!(value instanceof Short)) {
            return false;
        }
        return table.containsValue(unboxValue(value));
    }

    /**
     * Removes the mapping for <tt>key</tt> if it exists.
     *
     * @return the old value <tt>key</tt> mapped to, or null if no mapping existed.
     */
    @Override
    public Short remove(final Object key) {
        char primitiveKey;
        if (key != null) {
            if (!(key instanceof Character)) {
                return null;
            }
            primitiveKey = unboxKey(key);
        } else {
            primitiveKey = table.noEntryKey();
        }

        // The same null and noEntryValue translation as get applies to the removed value.
        short result = table.remove(primitiveKey);
        if (result == table.noEntryValue()) {
            return null;
        }

        return boxValue(result);
    }

    /**
     * Callers check instanceof Character first, so this cast only sees Character keys; it is
     * protected so subclasses can change the conversion.
     */
    protected char unboxKey(final Object from) {
        return (Character) from;
    }

    /**
     * Returns a set of the Map's entries.
     */
    @Override
    public Set<Map.Entry<Character, Short>> entrySet() {
        // A new view is built on each call, but it reads and writes the table directly; adding
        // entries through it is unsupported.
        return new AbstractSet<Map.Entry<Character, Short>>() {
            @Override
            public boolean add(Map.Entry<Character, Short> entry) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean addAll(Collection<? extends Map.Entry<Character, Short>> c) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void clear() {
                CharShortMap.this.clear();
            }

            @Override
            public boolean contains(Object o) {
                // An entry matches only if its key is present and its value equals get(key).
                // Because get reports noEntryValue as null, an entry holding that value matches a
                // probe whose value is null.
                if (o instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) o;
                    Object key = entry.getKey();
                    Object val = entry.getValue();
                    return (CharShortMap.this.containsKey(key) && Objects.equals(CharShortMap.this.get(key), val));
                }
                return false;
            }

            @Override
            public boolean isEmpty() {
                return CharShortMap.this.isEmpty();
            }

            @Override
            public Iterator<Map.Entry<Character, Short>> iterator() {
                return new Iterator<Map.Entry<Character, Short>>() {
                    // Each iterator gets its own table iterator, and next() advances it before
                    // reading the key and value.
                    private final ShortTableIterator iterator = table.iterator();

                    @Override
                    public Map.Entry<Character, Short> next() {
                        iterator.advance();
                        char k = iterator.key();
                        // A key equal to noEntryKey comes back as null, which mirrors how put
                        // stores a null key.
                        final Character key = (k == table.noEntryKey() ? null : boxKey(k));
                        short v = iterator.value();
                        final Short val = (v == table.noEntryValue() ? null : boxValue(v));

                        // Create an entry for the current mapping
                        return new Map.Entry<Character, Short>() {
                            // The entry keeps its own copy of the value, so getValue reflects
                            // setValue on this entry even though the table is updated separately.
                            private Short value = val;

                            @Override
                            public Character getKey() {
                                return key;
                            }

                            @Override
                            public Short getValue() {
                                return value;
                            }

                            @Override
                            public Short setValue(final Short value) {
                                this.value = value;
                                // The returned value is the previous mapping as reported by put,
                                // not this entry's old field.
                                return CharShortMap.this.put(key, value);
                            }

                            @Override
                            public boolean equals(Object o) {
                                if (o instanceof Map.Entry) {
                                    final Map.Entry entry = (Map.Entry) o;
                                    if (Objects.equals(entry.getKey(), this.getKey())
                                        && Objects.equals(entry.getValue(), this.getValue())) {
                                        return true;
                                    }
                                }

                                return false;
                            }

                            @Override
                            public int hashCode() {
                                // XOR of the key and value hashes, with equals comparing both,
                                // matches the Map.Entry contract, so these entries mix with other
                                // Map.Entry implementations in sets.
                                return (Objects.hashCode(key) ^ Objects.hashCode(value));
                            }

                        };
                    }

                    @Override
                    public boolean hasNext() {
                        return iterator.hasNext();
                    }

                    @Override
                    public void remove() {
                        // Removal goes straight to the table iterator, so it drops the mapping
                        // just returned by next().
                        iterator.remove();
                    }

                };
            }

            @Override
            public boolean remove(Object o) {
                // Removal needs both the key and the value to match; for example, the entry ('a',
                // 5) is not removed when 'a' maps to 6.
                if (contains(o)) {
                    Map.Entry entry = (Map.Entry) o;
                    CharShortMap.this.remove(entry.getKey());
                    return true;
                }
                return false;
            }

            @Override
            public int size() {
                return table.size();
            }
        };
    }

    protected short unboxValue(final Object from) {
        return (Short) from;
    }

    protected Character boxKey(final char from) {
        return Character.valueOf(from);
    }

    protected Short boxValue(final short from) {
        return Short.valueOf(from);
    }

    /** Returns true if this Map contains no key-value mappings. */
    @Override
    public boolean isEmpty() {
        // Emptiness is derived from the table size through size().
        return (this.size() == 0);
    }

    /** Puts all the keys/values from the specified map into this map. */
    @Override
    public void putAll(final Map<? extends Character, ? extends Short> map) {
        Iterator<? extends Map.Entry<? extends Character, ? extends Short>> i = map.entrySet().iterator();
        // Exactly map.size() entries are pulled from the source's entry iterator, and each goes
        // through put, so null keys and values are translated as usual.
        for (int n = map.size(); n-- > 0; ) {
            Map.Entry<? extends Character, ? extends Short> e = i.next();
            put(e.getKey(), e.getValue());
        }
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // version byte
        in.readByte();

        // The version byte is read and discarded, then the backing table is replaced by the
        // deserialized one.
        table = (ShortTable) in.readObject();
    }

    /** Return the number of key-value mappings in this Map. */
    @Override
    public int size() {
        return table.size();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // version byte
        out.writeByte(0);
        // Writes version 0 and then the table, in the same order that readExternal reads them
        // back.
        out.writeObject(table);
    }
}
