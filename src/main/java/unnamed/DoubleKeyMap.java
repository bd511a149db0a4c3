/*
 * Exposes a PrimitiveDoubleMap through the java.util.Map interface with boxed Double keys. Every
 * read and write converts the key with toPrimitiveKey and forwards to the delegate, which holds
 * all state. A null key is stored under the delegate's no-entry key, and iteration turns that key
 * back into null. The entry set is a live view whose size, clear, removal and entry setValue all
 * reach the delegate. Externalization writes a version byte followed by the delegate object, and
 * readExternal reads them back in that order.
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

public class DoubleKeyMap<V> extends AbstractMap<Double, V> implements Map<Double, V>, Externalizable, Cloneable {
  static final long serialVersionUID = 1L;
  /**
   * Holds every mapping; the no-argument constructor leaves it unset, so readExternal must run
   * before any other call.
   */
  protected PrimitiveDoubleMap<V> delegate;

  public DoubleKeyMap() {
  }

  public DoubleKeyMap(PrimitiveDoubleMap<V> delegate) {
    this.delegate = delegate;
  }

  public PrimitiveDoubleMap<V> getDelegate() {
    return this.delegate;
  }

  public V put(Double key, V value) {
    // A null key maps to the delegate's no-entry key, so null and that key value share one slot.
    double keyValue = (key == null) ? this.delegate.getNoEntryKey() : toPrimitiveKey(key);
    return (V) this.delegate.put(keyValue, value);
  }

  /**
   * Hook for subclasses; the default simply unboxes.
   */
  protected double toPrimitiveKey(Double key) {
    return key;
  }

  public void clear() {
    this.delegate.clear();
  }

  public boolean containsKey(Object key) {
    if (key == null) {
      return this.delegate.containsKey(this.delegate.getNoEntryKey());
    }

    // Keys of any other type, such as an Integer, are reported absent rather than converted.
    return (key instanceof Double) && (this.delegate.containsKey(((Double) key).doubleValue()));
  }

  public boolean containsValue(Object value) {
    return this.delegate.containsValue(value);
  }

  /**
   * Inverse of toPrimitiveKey, used when iteration builds entries.
   */
  protected Double toBoxedKey(double key) {
    return Double.valueOf(key);
  }

  public Set<Map.Entry<Double, V>> entrySet() {
    return new AbstractSet<Map.Entry<Double, V>>() {
      public boolean add(Map.Entry<Double, V> e) {
        throw new UnsupportedOperationException();
      }

      public boolean addAll(Collection<? extends Map.Entry<Double, V>> c) {
        throw new UnsupportedOperationException();
      }

      public void clear() {
        DoubleKeyMap.this.clear();
      }

      public boolean contains(Object v) {
        if (!(v instanceof Map.Entry)) {
          return false;
        }

        Map.Entry es = (Map.Entry) v;

        Object k = es.getKey();
        Object val = es.getValue();
        if ((DoubleKeyMap.this.containsKey(k)) && (DoubleKeyMap.this.get(k).equals(val))) {
          return true;
        }

        return false;
      }

      public boolean isEmpty() {
        return DoubleKeyMap.this.isEmpty();
      }

      public Iterator<Map.Entry<Double, V>> iterator() {
        return new Iterator<Map.Entry<Double, V>>() {
          // Each entry iterator walks the delegate's own iterator, and remove() is passed straight
          // to it.
          private final PrimitiveDoubleIterator<V> it = DoubleKeyMap.this.delegate.iterator();

          public Map.Entry<Double, V> next() {
            // The delegate iterator must advance before key() and value() describe the next entry.
            this.it.advance();

            double pk = this.it.key();
            // The no-entry key is reported as null, mirroring how put stores a null key.
            Double k = (pk == DoubleKeyMap.this.delegate.getNoEntryKey()) ? null : DoubleKeyMap.this.toBoxedKey(pk);
            V v = this.it.value();

            return new Map.Entry<Double, V>() {
              // Key and value are captured when next() runs, so later map changes reach this entry
              // only through its own setValue.
              final Double key = k;
              private V val = v;

              public Double getKey() {
                return this.key;
              }

              public boolean equals(Object other) {
                if (other instanceof Map.Entry) {
                  Map.Entry _e = (Map.Entry) other;
                  if ((this.key == null ? _e.getKey() == null : this.key.equals(_e.getKey())) && (_e.getValue().equals(this.val))) {
                    return true;
                  }

                }

                return false;
              }

              public V getValue() {
                return this.val;
              }

              public int hashCode() {
                return (this.key == null ? 0 : this.key.hashCode()) ^ this.val.hashCode();
              }

              public V setValue(V value) {
                // Updates the captured value and writes through to the map, returning the map's
                // previous value.
                this.val = value;
                return DoubleKeyMap.this.put(this.key, value);
              }
            };
          }

          public boolean hasNext() {
            return this.it.hasNext();
          }

          public void remove() {
            this.it.remove();
          }
        };
      }

      public boolean remove(Object v) {
        if (contains(v)) {
          Map.Entry e = (Map.Entry) v;
          // Removes by key only after contains has confirmed that both key and value match.
          DoubleKeyMap.this.remove(e.getKey());
          return true;
        }
        return false;
      }

      public int size() {
        return DoubleKeyMap.this.delegate.size();
      }
    };
  }

  public V get(Object key) {
    // Same key rules as put: null goes to the no-entry key, and a non-Double key returns null
    // without touching the delegate.
    double keyValue = 0.0D;
    if (key != null) {
      if (!(key instanceof Double)) {
        return null;
      }

      keyValue = toPrimitiveKey((Double) key);
    } else {
      keyValue = this.delegate.getNoEntryKey();
    }
    return (V) this.delegate.get(keyValue);
  }

  public boolean isEmpty() {
    return size() == 0;
  }

  public void putAll(Map<? extends Double, ? extends V> m) {
    // Loops by the source map's size rather than hasNext, so exactly m.size() entries are read.
    Iterator i = m.entrySet().iterator();
    int n = m.size();
    while (n-- != 0) {
      Map.Entry e = (Map.Entry) i.next();
      put((Double) e.getKey(), (V) e.getValue());
    }
  }

  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    // Skips the version byte written by writeExternal before reading the delegate.
    in.readByte();
    this.delegate = ((PrimitiveDoubleMap) in.readObject());
  }

  public V remove(Object key) {
    double keyValue = 0.0D;
    if (key != null) {
      if (!(key instanceof Double)) {
        return null;
      }

      keyValue = toPrimitiveKey((Double) key);
    } else {
      keyValue = this.delegate.getNoEntryKey();
    }
    return (V) this.delegate.remove(keyValue);
  }

  public int size() {
    return this.delegate.size();
  }

  public void writeExternal(ObjectOutput out) throws IOException {
    // Version byte first; readExternal reads it back before the delegate.
    out.writeByte(0);
    out.writeObject(this.delegate);
  }
}
