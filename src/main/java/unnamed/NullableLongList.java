package unnamed;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.AbstractList;
import java.util.List;

/**
 * List of Longs backed by a LongList that can hold nullable values.
 * <br>The value returned by the delegate's nullValue() method
 * is interpreted to represent null.
 *
 */
public class NullableLongList extends AbstractList<Long> implements List<Long>, Externalizable, Cloneable {

    static final long serialVersionUID = 1L;

    /**
     * The wrapped list
     */
    protected LongList delegate;

    /**
     * Serialization constructor
     *
     */
    public NullableLongList() {
        // do nothing
    }
    /**
     * Main constructor
     *
     */
    public NullableLongList(LongList delegate) {
        this.delegate = delegate;
    }
    /**
     * @throws ClassNotFoundException
     * @see
     * java.io.Externalizable#readExternal(java.io.ObjectInput)
     */
    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // version
        in.readByte();
        delegate = (LongList)in.readObject();
    }
    /**
     * @see
     * java.io.Externalizable#writeExternal(java.io.ObjectOutput)
     */
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        byte version = 0;
        out.writeByte(version);
        out.writeObject(delegate);
    }
    /**
     * @return the delegate
     */
    public LongList getDelegate() {
        return delegate;
    }
    /**
     * @see
     * java.util.AbstractList#set(int, java.lang.Object)
     */
    @Override
    public Long set(int index, Long element) {
        long val = delegate.setAt(index, element);
        return val == delegate.nullValue() ? null : val;
    }
    /**
     * @see
     * java.util.AbstractList#add(int, java.lang.Object)
     */
    @Override
    public void add(int index, Long element) {
        delegate.insert(index, element);
    }
    /**
     * @see
     * java.util.AbstractList#remove(int)
     */
    @Override
    public Long remove(int index) {
        long val = delegate.removeAt(index);
        return val == delegate.nullValue() ? null : val;
    }
    /**
     * @see
     * java.util.AbstractCollection#size()
     */
    @Override
    public int size() {
        return delegate.size();
    }
    /**
     * @see
     * java.util.AbstractList#get(int)
     */
    @Override
    public Long get(int index) {
        long val = delegate.get(index);
        return val == delegate.nullValue() ? null : val;
    }



}
