/*
 * Exposes an IntHashMap as a Map<Integer, V>: each Integer key goes through toIndex to an int
 * slot, and the null key uses the table's nullKeyIndex, so null is a legal key. toIndex and toKey
 * are the hooks a subclass overrides to change that mapping in each direction. The entry set is a
 * live view: its iterator walks the table's cursor, setValue writes back through put, and removal
 * goes through the cursor or the map. Serialization writes a 0 byte and then the table, and
 * reading consumes them in that order.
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
import java.util.Set;

public class IntegerKeyMap<V> extends AbstractMap<Integer, V> implements Map<Integer, V>, Externalizable, Cloneable {

    class EntrySet extends AbstractSet<Map.Entry<Integer, V>> {

        class EntryIterator implements Iterator<Map.Entry<Integer, V>> {

            private final IntMapCursor<V> cursor;

            EntryIterator() {
                cursor = table.iterator();
            }

            @Override
            public boolean hasNext() {
                return cursor.hasNext();
            }

            @Override
            public Map.Entry<Integer, V> next() {
                // advance() must run before index() and value() read the current slot; the slot
                // equal to nullKeyIndex is reported as a null key.
                cursor.advance();
                int index = cursor.index();
                final Integer entryKey = (index == table.nullKeyIndex() ? null : toKey(index));
                final V entryValue = cursor.value();
                return new Map.Entry<Integer, V>() {
                    // The entry keeps its own value so getValue reflects setValue at once, while
                    // setValue also stores the new value in the map and returns whatever put
                    // returns.
                    private V value;

                    {
                        this.value = entryValue;
                    }

                    @Override
                    public boolean equals(Object obj) {
                        if (obj instanceof Map.Entry) {
                            Map.Entry that = (Map.Entry) obj;
                            return (entryKey == null ? that.getKey() == null : entryKey.equals(that.getKey())) && that.getValue().equals(this.value);
                        }
                        return false;
                    }

                    @Override
                    public Integer getKey() {
                        return entryKey;
                    }

                    @Override
                    public V getValue() {
                        return this.value;
                    }

                    @Override
                    public int hashCode() {
                        // Key hash XOR value hash, with 0 for the null key, as Map.Entry
                        // specifies.
                        return (entryKey == null ? 0 : entryKey.hashCode()) ^ this.value.hashCode();
                    }

                    @Override
                    public V setValue(V newValue) {
                        this.value = newValue;
                        return IntegerKeyMap.this.put(entryKey, newValue);
                    }
                };
            }

            @Override
            public void remove() {
                cursor.remove();
            }
        }

        @Override
        public boolean add(Map.Entry<Integer, V> entry) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean addAll(Collection<? extends Map.Entry<Integer, V>> collection) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void clear() {
            IntegerKeyMap.this.clear();
        }

        @Override
        public boolean contains(Object obj) {
            if (obj instanceof Map.Entry) {
                Map.Entry e = (Map.Entry) obj;
                Object k = e.getKey();
                Object v = e.getValue();
                return IntegerKeyMap.this.containsKey(k) && IntegerKeyMap.this.get(k).equals(v);
            }
            return false;
        }

        @Override
        public boolean isEmpty() {
            return IntegerKeyMap.this.isEmpty();
        }

        @Override
        public Iterator<Map.Entry<Integer, V>> iterator() {
            return new EntryIterator();
        }

        @Override
        public boolean remove(Object obj) {
            boolean result;
            // Removal happens only after contains confirms both the key and the value, so an entry
            // with the right key but a different value leaves the map unchanged.
            if (result = contains(obj)) {
                IntegerKeyMap.this.remove(((Map.Entry) obj).getKey());
            }
            return result;
        }

        @Override
        public int size() {
            return IntegerKeyMap.this.table.size();
        }
    }

    static final long serialVersionUID = 1L;

    /**
     * Backing storage; it stays null after the no-argument constructor, which Externalizable
     * requires, until readExternal or the other constructor sets it.
     */
    protected IntHashMap<V> table;

    public IntegerKeyMap() {
    }

    public IntegerKeyMap(IntHashMap<V> table) {
        this.table = table;
    }

    public IntHashMap<V> getTable() {
        return this.table;
    }

    @Override
    public V put(Integer key, V value) {
        // Other keys go through toIndex, so a subclass must keep toIndex and toKey inverse for
        // iteration to report the same keys that were put.
        return (key == null ? table.putAt(table.nullKeyIndex(), value) : table.putAt(toIndex(key), value));
    }

    protected int toIndex(Integer key) {
        return (int) key;
    }

    @Override
    public void clear() {
        table.clear();
    }

    @Override
    public boolean containsKey(Object key) {
        if (key == null)
            return table.hasKey(table.nullKeyIndex());
        return key instanceof Integer && table.hasKey((int) (Integer) key);
    }

    @Override
    public boolean containsValue(Object value) {
        return table.containsValue(value);
    }

    protected Integer toKey(int key) {
        return key;
    }

    @Override
    public Set<Map.Entry<Integer, V>> entrySet() {
        return new EntrySet();
    }

    @Override
    public V get(Object key) {
        int index;
        if (key != null) {
            // Keys of any other type are never stored, so get and remove answer null without
            // touching the table.
            if (!(key instanceof Integer)) {
                return null;
            }
            index = toIndex((Integer) key);
        } else {
            index = table.nullKeyIndex();
        }
        return table.get(index);
    }

    @Override
    public boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public void putAll(Map<? extends Integer, ? extends V> source) {
        Iterator<? extends Map.Entry<? extends Integer, ? extends V>> iterator = source.entrySet().iterator();
        // Copies exactly source.size() entries in the source iterator's order, each through put,
        // so a null key is accepted.
        int n = source.size();
        while (n-- > 0) {
            Map.Entry<? extends Integer, ? extends V> entry = iterator.next();
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
        // The leading byte is read and ignored; it must stay paired with the 0 written by
        // writeExternal.
        input.readByte();
        table = (IntHashMap<V>) input.readObject();
    }

    @Override
    public V remove(Object key) {
        int index;
        if (key != null) {
            if (!(key instanceof Integer)) {
                return null;
            }
            index = toIndex((Integer) key);
        } else {
            index = table.nullKeyIndex();
        }
        return table.remove(index);
    }

    @Override
    public int size() {
        return table.size();
    }

    @Override
    public void writeExternal(ObjectOutput output) throws IOException {
        output.writeByte(0);
        output.writeObject(table);
    }
}
