/*
 * Adapts a primitive DoubleShortMap to java.util.Map<Double,Short>. Boxing goes through the
 * overridable boxKey, unboxKey, boxValue and unboxValue hooks. A null key stands for the wrapped
 * map's no-entry key, a null value stands for its no-entry value, and a stored no-entry value
 * reads back as null. entrySet is a live view whose iterator walks the primitive iterator and
 * whose entries write back through put. Serialization writes one version byte followed by the
 * wrapped map.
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

public class DoubleShortMapWrapper extends AbstractMap<Double,Short> implements Map<Double,Short>,Externalizable,Cloneable {
    static final long serialVersionUID=1L;
    protected DoubleShortMap map;

    /**
     * Needed by Externalizable. map stays null until readExternal fills it, so any other call
     * before then fails.
     */
    public DoubleShortMapWrapper(){}

    public DoubleShortMapWrapper(final DoubleShortMap map0){
        this.map=map0;
        }

    @Override
    public Short get(Object key){
        double k;
        // A null key is looked up as the no-entry key, so null and that sentinel share one slot. A
        // key that is not a Double returns null without touching the map.
        if(key==null)k=this.map.getNoEntryKey();
        else if(key instanceof Double)k=this.unboxKey(key);
        else return null;
        final short v=this.map.get(k);
        // A stored value equal to the no-entry value cannot be told apart from a missing key. If
        // the sentinel were 0, put(1.0,(short)0) followed by get(1.0) would return null.
        if(v==this.map.getNoEntryValue())return null;
        return this.boxValue(v);}

    public DoubleShortMap getMap(){
        return this.map;}

    @Override
    public Short put(final Double key,final Short value){
        final double k=key==null?this.map.getNoEntryKey():this.unboxKey(key);
        // A null value is stored as the sentinel, so it reads back as null through get.
        final short v=value==null?this.map.getNoEntryValue():this.unboxValue(value);
        final short ret=this.map.put(k,v);
        // The primitive put returns the previous value, and a result equal to the sentinel is
        // taken to mean there was no earlier mapping.
        if(ret==this.map.getNoEntryValue())return null;
        return this.boxValue(ret);
        }

    @Override
    public void clear(){
        this.map.clear();}

    @Override
    public boolean containsKey(final Object key){
        // Goes through hasKey rather than get, so a key whose stored value equals the sentinel
        // still counts as present.
        if(key==null)return this.map.hasKey(this.map.getNoEntryKey());
        if(key instanceof Double)return this.map.hasKey(this.unboxKey(key));
        return false;
        }

    @Override
    public boolean containsValue(final Object value){
        // null and non-Short arguments return false without reaching the wrapped map.
        if(value instanceof Short)return this.map.containsValue(this.unboxValue(value));
        return false;
        }

    @Override
    public Short remove(final Object key){
        double k;
        if(key==null)k=this.map.getNoEntryKey();
        else if(key instanceof Double)k=this.unboxKey(key);
        else return null;
        final short v=this.map.remove(k);
        if(v==this.map.getNoEntryValue())return null;
        return this.boxValue(v);
        }

    protected double unboxKey(final Object key){
        // Throws ClassCastException for a non-Double, so every caller checks the type or null
        // first.
        return ((Double)key).doubleValue();
        }

    @Override
    public Set<Map.Entry<Double,Short>> entrySet(){
        // A new view object is made on each call. It holds no state of its own, and its size,
        // clear and isEmpty read straight through to the wrapper.
        return new AbstractSet<Map.Entry<Double,Short>>(){
            @Override
            public boolean add(final Map.Entry<Double,Short> doubleShortEntry){
                throw new UnsupportedOperationException();
                }

            @Override
            public boolean addAll(final Collection<? extends Map.Entry<Double,Short>> c){
                throw new UnsupportedOperationException();
                }

            @Override
            public void clear(){
                DoubleShortMapWrapper.this.clear();
                }

            @Override
            public boolean contains(final Object v){
                if(v instanceof Map.Entry){
                    final Map.Entry e=(Map.Entry)v;
                    final Object k=e.getKey();
                    final Object val=e.getValue();
                    // Both conditions are needed because get returns null for a missing key and
                    // for a stored sentinel alike. containsKey tells the two apart.
                    return DoubleShortMapWrapper.this.containsKey(k)&&Objects.equals(DoubleShortMapWrapper.this.get(k),val);
                    }
                return false;
                }

            @Override
            public boolean isEmpty(){
                return DoubleShortMapWrapper.this.isEmpty();
                }

            @Override
            public Iterator<Map.Entry<Double,Short>> iterator(){
                return new Iterator<Map.Entry<Double,Short>>(){
                    // Made once per iterator. Every next, hasNext and remove call acts on this one
                    // cursor of the wrapped map.
                    private final DoubleShortIterator delegate=DoubleShortMapWrapper.this.map.iterator();

                    @Override
                    public Map.Entry<Double,Short> next(){
                        // advance moves the cursor before key and value are read. next does not
                        // check hasNext, so going past the end does whatever the primitive
                        // iterator does.
                        this.delegate.advance();
                        final double key=this.delegate.key();
                        // The sentinel key comes back as null, matching how get and put treat a
                        // null key.
                        final Double boxedKey=key==DoubleShortMapWrapper.this.map.getNoEntryKey()?null:DoubleShortMapWrapper.this.boxKey(key);
                        final short val=this.delegate.value();
                        final Short boxedValue=val==DoubleShortMapWrapper.this.map.getNoEntryValue()?null:DoubleShortMapWrapper.this.boxValue(val);
                        return new Map.Entry<Double,Short>(){
                            // This local copy lets getValue show a value set through setValue
                            // without a new lookup.
                            private Short entryValue=boxedValue;

                            @Override
                            public Double getKey(){
                                return boxedKey;
                                }

                            @Override
                            public Short getValue(){
                                return this.entryValue;
                                }

                            @Override
                            public Short setValue(final Short value){
                                this.entryValue=value;
                                // Writes through to the map and returns what put reports as the
                                // previous mapping, not the old entryValue.
                                return DoubleShortMapWrapper.this.put(boxedKey,value);
                                }

                            @Override
                            public boolean equals(final Object v){
                                if(v instanceof Map.Entry){
                                    final Map.Entry<?,?> e=(Map.Entry<?,?>)v;
                                    if(Objects.equals(e.getKey(),boxedKey)&&Objects.equals(e.getValue(),this.entryValue))return true;
                                    }
                                return false;
                                }

                            @Override
                            public int hashCode(){
                                // XOR of the key and value hashes, as Map.Entry requires, so these
                                // entries hash the same as other Map.Entry implementations.
                                return Objects.hashCode(boxedKey)^Objects.hashCode(this.entryValue);
                                }
                        };
                        }

                    @Override
                    public boolean hasNext(){
                        return this.delegate.hasNext();
                        }

                    @Override
                    public void remove(){
                        this.delegate.remove();
                        }
                };
                }

            @Override
            public boolean remove(final Object v){
                if(this.contains(v)){
                    // contains returned true, so v is a Map.Entry whose key is null or a Double
                    // and which containsKey accepted. That makes the cast and the unboxing below
                    // safe to run.
                    final Double key=((Map.Entry<Double,Short>)v).getKey();
                    DoubleShortMapWrapper.this.map.remove(key==null?DoubleShortMapWrapper.this.map.getNoEntryKey():DoubleShortMapWrapper.this.unboxKey(key));
                    return true;
                    }
                return false;
                }

            @Override
            public int size(){
                return DoubleShortMapWrapper.this.map.size();
                }
        };
        }

    protected short unboxValue(final Object value){
        return ((Short)value).shortValue();
        }

    protected Double boxKey(final double key){
        return key;}

    protected Short boxValue(final short value){
        return value;}

    @Override
    public boolean isEmpty(){
        // Goes through size, so subclasses that override size also change isEmpty.
        return this.size()==0;}

    @Override
    public void putAll(final Map<? extends Double,? extends Short> map){
        final Iterator<? extends Map.Entry<? extends Double,? extends Short>> it=map.entrySet().iterator();
        // Counts down from map.size() instead of calling hasNext, so the argument's size must
        // equal the number of entries its iterator yields.
        for(int i=map.size();i-->0;){
            final Map.Entry<? extends Double,? extends Short> e=(Map.Entry<? extends Double,? extends Short>)it.next();
            this.put(e.getKey(),e.getValue());
            }
        }

    @Override
    public void readExternal(final ObjectInput input) throws IOException,ClassNotFoundException{
        // Reads and discards the byte that writeExternal writes first. The two methods must keep
        // the same order.
        input.readByte();
        this.map=(DoubleShortMap)input.readObject();
        }

    @Override
    public int size(){
        return this.map.size();}

    @Override
    public void writeExternal(final ObjectOutput output) throws IOException{
        output.writeByte(0);
        output.writeObject(this.map);
        }
}
