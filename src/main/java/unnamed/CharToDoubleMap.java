/*
 * Wraps a primitive char-to-double map (the delegate) so it can be used as a boxed java.util.Map.
 * Every read and write goes through the delegate. A null key is stored under the delegate's
 * no-entry key, and any stored value equal to the delegate's no-entry value is reported as null,
 * so such a value looks the same as an absent key. The entry set is a live view driven by the
 * delegate's own iterator. Serialization writes one format byte and then the delegate.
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

public class CharToDoubleMap extends AbstractMap<Character, Double> implements Map<Character, Double>, Externalizable, Cloneable
{
    static final long serialVersionUID = 1L;
    /**
     * Holds all of the map's data. The no-argument constructor leaves it null until readExternal
     * assigns it, and every map operation dereferences it.
     */
    protected CharDoubleMap delegate;
    
    public CharToDoubleMap() {
    }
    
    public CharToDoubleMap(final CharDoubleMap delegate) {
        this.delegate = delegate;
    }
    
    @Override
    public void clear() {
        this.delegate.clear();
    }
    
    @Override
    public boolean containsKey(final Object o) {
        // A null key is looked up as the delegate's no-entry key, which matches how put stores a
        // null key.
        if (null == o) {
            return this.delegate.hasKey(this.delegate.getNoEntryKey());
        }
        // A key that is not a Character returns false without consulting the delegate.
        return o instanceof Character && this.delegate.hasKey(this.toPrimitiveKey(o));
    }
    
    @Override
    public boolean containsValue(final Object o) {
        return o instanceof Double && this.delegate.containsValue(this.toPrimitiveValue(o));
    }
    
    @Override
    public Set<Entry<Character, Double>> entrySet() {
        return new AbstractSet<Entry<Character, Double>>() {
            @Override
            public boolean add(final Entry<Character, Double> entry) {
                throw new UnsupportedOperationException();
            }
            
            @Override
            public boolean addAll(final Collection<? extends Entry<Character, Double>> collection) {
                throw new UnsupportedOperationException();
            }
            
            @Override
            public void clear() {
                CharToDoubleMap.this.clear();
            }
            
            @Override
            public boolean contains(final Object o) {
                // Uses get, which maps the no-entry value to null. An entry with a null value
                // therefore matches a key whose stored value is the no-entry value.
                return o instanceof Entry && CharToDoubleMap.this.containsKey(((Entry)o).getKey()) && Objects.equals(CharToDoubleMap.this.get(((Entry)o).getKey()), ((Entry)o).getValue());
            }
            
            @Override
            public boolean isEmpty() {
                return CharToDoubleMap.this.isEmpty();
            }
            
            @Override
            public Iterator<Entry<Character, Double>> iterator() {
                return new Iterator<Entry<Character, Double>>() {
                    // Each iterator wraps its own delegate iterator, and hasNext and remove
                    // forward to it, so removal through the iterator changes the backing map.
                    private final ValueFunction iterator = CharToDoubleMap.this.delegate.iterator();
                    
                    @Override
                    public boolean hasNext() {
                        return this.iterator.hasNext();
                    }
                    
                    @Override
                    public void remove() {
                        this.iterator.remove();
                    }
                    
                    @Override
                    public Entry<Character, Double> next() {
                        // advance must run before getSymbol and value. The entry built below
                        // captures the key and value as they were at this step.
                        this.iterator.advance();
                        final char symbol = this.iterator.getSymbol();
                        // A slot holding the no-entry key is reported with a null key, mirroring
                        // put's mapping of null.
                        final Character toBoxedKey = (symbol != CharToDoubleMap.this.delegate.getNoEntryKey()) ? CharToDoubleMap.this.toBoxedKey(symbol) : null;
                        final double value = this.iterator.value();
                        final Double toBoxedValue = (value != CharToDoubleMap.this.delegate.getNoEntryValue()) ? CharToDoubleMap.this.toBoxedValue(value) : null;
                        return new Entry<Character, Double>() {
                            // The entry keeps its own copy of the value, so later map changes are
                            // not seen through getValue unless setValue was used on this entry.
                            private Double entryValue = toBoxedValue;
                            
                            @Override
                            public Character getKey() {
                                return toBoxedKey;
                            }
                            
                            @Override
                            public Double getValue() {
                                return this.entryValue;
                            }
                            
                            @Override
                            public Double setValue(final Double entryValue) {
                                this.entryValue = entryValue;
                                // Writes through to the map and returns the map's previous value,
                                // not the entry's old field.
                                return CharToDoubleMap.this.put(toBoxedKey, entryValue);
                            }
                            
                            @Override
                            public boolean equals(final Object o) {
                                return o instanceof Entry && Objects.equals(((Entry)o).getKey(), toBoxedKey) && Objects.equals(((Entry)o).getValue(), this.entryValue);
                            }
                            
                            @Override
                            public int hashCode() {
                                return Objects.hashCode(toBoxedKey) ^ Objects.hashCode(this.entryValue);
                            }
                        };
                    }
                };
            }
            
            @Override
            public boolean remove(final Object o) {
                if (this.contains(o)) {
                    final Character key = (Character)((Entry)o).getKey();
                    final CharToDoubleMap outer = CharToDoubleMap.this;
                    // A null key is removed from the no-entry key slot, matching how put stores
                    // it.
                    outer.delegate.remove(key == null ? outer.delegate.getNoEntryKey() : outer.toPrimitiveKey(key));
                    return true;
                }
                return false;
            }
            
            @Override
            public int size() {
                return CharToDoubleMap.this.delegate.size();
            }
        };
    }
    
    @Override
    public Double get(final Object o) {
        char noEntryKey;
        if (null != o) {
            if (!(o instanceof Character)) {
                return null;
            }
            noEntryKey = this.toPrimitiveKey(o);
        }
        else {
            noEntryKey = this.delegate.getNoEntryKey();
        }
        final double value = this.delegate.get(noEntryKey);
        // For example, if the no-entry value is 0.0 and 'a' maps to 0.0, get('a') returns null
        // even though the key is present.
        return (value == this.delegate.getNoEntryValue()) ? null : this.toBoxedValue(value);
    }
    
    public CharDoubleMap getDelegate() {
        return this.delegate;
    }
    
    @Override
    public boolean isEmpty() {
        return this.size() == 0;
    }
    
    @Override
    public Double put(final Character c, final Double n) {
        final char noEntryKey = (c == null) ? this.delegate.getNoEntryKey() : this.toPrimitiveKey(c);
        // A null value is stored as the no-entry value, so a later get returns null for it.
        final double noEntryValue = (n == null) ? this.delegate.getNoEntryValue() : this.toPrimitiveValue(n);
        // The old value is read before the put because the delegate's put result is not used.
        final double put = this.delegate.get(noEntryKey);
        this.delegate.put(noEntryKey, noEntryValue);
        return (put == this.delegate.getNoEntryValue()) ? null : this.toBoxedValue(put);
    }
    
    @Override
    public void putAll(final Map<? extends Character, ? extends Double> map) {
        final Iterator<? extends Entry<? extends Character, ? extends Double>> iterator = map.entrySet().iterator();
        // The loop runs map.size() times instead of checking hasNext, so it relies on the source's
        // size matching the number of entries its iterator yields.
        int i = map.size();
        while (i-- > 0) {
            final Entry<? extends Character, ? extends Double> entry = iterator.next();
            this.put(entry.getKey(), entry.getValue());
        }
    }
    
    @Override
    public void readExternal(final ObjectInput objectInput) throws IOException, ClassNotFoundException {
        // The format byte is read and ignored. It must stay paired with the single byte that
        // writeExternal writes.
        objectInput.readByte();
        this.delegate = (CharDoubleMap)objectInput.readObject();
    }
    
    @Override
    public Double remove(final Object o) {
        char noEntryKey;
        if (null != o) {
            if (!(o instanceof Character)) {
                // A key that is not a Character returns null and leaves the map unchanged.
                return null;
            }
            noEntryKey = this.toPrimitiveKey(o);
        }
        else {
            noEntryKey = this.delegate.getNoEntryKey();
        }
        final double value = this.delegate.remove(noEntryKey);
        // The delegate's remove result is boxed the same way as get, so removing a key stored with
        // the no-entry value returns null.
        return (value == this.delegate.getNoEntryValue()) ? null : this.toBoxedValue(value);
    }
    
    @Override
    public int size() {
        return this.delegate.size();
    }
    
    @Override
    public void writeExternal(final ObjectOutput objectOutput) throws IOException {
        // The stream format is one byte of 0 followed by the delegate object. readExternal expects
        // exactly this order.
        objectOutput.writeByte(0);
        objectOutput.writeObject(this.delegate);
    }
    
    protected char toPrimitiveKey(final Object o) {
        // The cast throws ClassCastException for anything that is not a Character. The public
        // callers check instanceof first or pass a typed key.
        return (char)o;
    }
    
    protected double toPrimitiveValue(final Object o) {
        // The cast throws ClassCastException for anything that is not a Double.
        return (double)o;
    }
    
    protected Character toBoxedKey(final char c) {
        return c;
    }
    
    protected Double toBoxedValue(final double n) {
        return n;
    }
}
