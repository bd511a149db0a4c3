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
 * Presents a FloatObjectMap with primitive float keys as a java.util.Map with Float keys, passing
 * each operation to that table. A null key is stored under the table's no-entry key, and the entry
 * iterator turns that key back into null, so null round-trips through put, get, containsKey,
 * remove and iteration. entrySet returns a view whose removals and entry updates write to the same
 * table. Serialization writes one zero byte and then the table, and readExternal reads them back
 * in that order.
 */
public class FloatKeyMap<V>
  extends AbstractMap<Float, V>
  implements Map<Float, V>, Externalizable, Cloneable
{
  static final long serialVersionUID = 1L;
  /**
   * Null after the no-arg constructor until readExternal assigns it; every map operation
   * dereferences it.
   */
  protected FloatObjectMap<V> table;
  
  public FloatKeyMap() {}
  
  public FloatKeyMap(FloatObjectMap<V> table)
  {
    this.table = table;
  }
  
  public FloatObjectMap<V> getTable()
  {
    return this.table;
  }
  
  @Override
  public V put(Float key, V value)
  {
    // Returns what the table reports as the previous value.
    return this.table.put(key == null ? this.table.getNoEntryKey() : unboxKey(key), value);
  }
  
  /**
   * Conversion used by put, get, remove and entry-set removal; containsKey unboxes directly
   * instead.
   */
  protected float unboxKey(Float key)
  {
    return key.floatValue();
  }
  
  @Override
  public void clear()
  {
    this.table.clear();
  }
  
  @Override
  public boolean containsKey(Object k)
  {
    if (k == null) {
      return this.table.containsKey(this.table.getNoEntryKey());
    }
    if ((k instanceof Float)) {
      // The cast unboxes straight to the float key; a key of any other type, such as Double, is
      // reported absent even if numerically equal.
      return this.table.containsKey((Float)k);
    }
    return false;
  }
  
  @Override
  public boolean containsValue(Object v)
  {
    return this.table.containsValue(v);
  }
  
  protected Float boxKey(float key)
  {
    return Float.valueOf(key);
  }
  
  @Override
  public Set<Map.Entry<Float, V>> entrySet()
  {
    return new AbstractSet<Map.Entry<Float, V>>()
    {
      @Override
      public boolean add(Map.Entry<Float, V> o)
      {
        // The view supports removal but not insertion.
        throw new UnsupportedOperationException();
      }
      
      @Override
      public boolean addAll(Collection<? extends Map.Entry<Float, V>> c)
      {
        throw new UnsupportedOperationException();
      }
      
      @Override
      public void clear()
      {
        FloatKeyMap.this.clear();
      }
      
      @Override
      public boolean contains(Object o)
      {
        Object k;
        Object v;
        if ((o instanceof Map.Entry))
        {
          k = ((Map.Entry)o).getKey();
          v = ((Map.Entry)o).getValue();
          // Matches only if the key is present and the stored value equals the entry's value by
          // Objects.equals, so a null value matches a key mapped to null.
          return (FloatKeyMap.this.containsKey(k)) && (Objects.equals(FloatKeyMap.this.get(k), v));
        }
        return false;
      }
      
      @Override
      public boolean isEmpty()
      {
        return FloatKeyMap.this.isEmpty();
      }
      
      @Override
      public Iterator<Map.Entry<Float, V>> iterator()
      {
        return new Iterator<Map.Entry<Float, V>>()
        {
          private final FloatObjectIterator<V> it = FloatKeyMap.this.table.iterator();
          
          @Override
          public Map.Entry<Float, V> next()
          {
            this.it.advance();
            float rawKey = this.it.key();
            // The no-entry key comes back as a null key, mirroring how put stores null.
            final Float entryKey = rawKey == FloatKeyMap.this.table.getNoEntryKey() ? null : FloatKeyMap.this.boxKey(rawKey);
            final V entryValue = this.it.value();
            return new Map.Entry<Float, V>()
            {
              // Value captured at next(); later table changes are not seen here unless made
              // through setValue.
              private V value = entryValue;
              
              @Override
              public boolean equals(Object o)
              {
                boolean result = false;
                if ((o instanceof Map.Entry))
                {
                  Map.Entry e = (Map.Entry)o;
                  if ((Objects.equals(e.getKey(), entryKey)) && (Objects.equals(e.getValue(), this.value))) {
                    result = true;
                  }
                }
                return result;
              }
              
              @Override
              public Float getKey()
              {
                return entryKey;
              }
              
              @Override
              public V getValue()
              {
                return this.value;
              }
              
              @Override
              public int hashCode()
              {
                // Map.Entry hash rule: key hash XOR value hash, with null hashing to 0.
                return Objects.hashCode(entryKey) ^ Objects.hashCode(this.value);
              }
              
              @Override
              public V setValue(V value)
              {
                this.value = value;
                // Updates the captured value and writes through to the table; the returned value
                // is the table's previous one.
                return FloatKeyMap.this.put(entryKey, value);
              }
            };
          }
          
          @Override
          public boolean hasNext()
          {
            return this.it.hasNext();
          }
          
          @Override
          public void remove()
          {
            this.it.remove();
          }
        };
      }
      
      @Override
      public boolean remove(Object o)
      {
        if (contains(o))
        {
          // contains has already shown o is a Map.Entry with a Float or null key, since
          // containsKey rejects other key types.
          Float key = (Float)((Map.Entry)o).getKey();
          FloatKeyMap.this.table.remove(key == null ? FloatKeyMap.this.table.getNoEntryKey() : FloatKeyMap.this.unboxKey(key));
          return true;
        }
        return false;
      }
      
      @Override
      public int size()
      {
        return FloatKeyMap.this.table.size();
      }
    };
  }
  
  @Override
  public V get(Object k)
  {
    float f;
   
    if (k != null)
    {
        // Non-Float keys give null without consulting the table, the same answer as an absent key.
        if (!(k instanceof Float))
            return null;
         else {

            f = unboxKey((Float)k);
        }
    }else{

        f = table.getNoEntryKey();
    }
    return table.get(f);
  }
  
  @Override
  public boolean isEmpty()
  {
    return size() == 0;
  }
  
  @Override
  public void putAll(Map<? extends Float, ? extends V> m)
  {
    int n = m.size();
    Iterator<? extends Map.Entry<? extends Float, ? extends V>> i = m.entrySet().iterator();
    // Copies exactly m.size() entries by counting down instead of asking hasNext; each goes
    // through put, so a null key maps to the no-entry key.
    while (n-- != 0)
    {
      Map.Entry<? extends Float, ? extends V> e = (Map.Entry)i.next();
      put((Float)e.getKey(), e.getValue());
    }
  }
  
  @Override
  public void readExternal(ObjectInput in)
    throws IOException, ClassNotFoundException
  {
    // Discards the single byte writeExternal writes ahead of the table; both methods must keep
    // this order.
    in.readByte();
    this.table = ((FloatObjectMap)in.readObject());
  }
  
  @Override
  public V remove(Object k)
  {
    float f;
   
    if (k != null)
    {
        if (!(k instanceof Float))
            return null;
         else {

            f = unboxKey((Float)k);
        }
    }else{

        f = table.getNoEntryKey();
    }
    return table.remove(f);
  }
  
  @Override
  public int size()
  {
    return this.table.size();
  }
  
  @Override
  public void writeExternal(ObjectOutput out)
    throws IOException
  {
    out.writeByte(0);
    out.writeObject(this.table);
  }
}
