/*
 * Recycles objects. acquire hands out the next slot of a growing array and creates objects only
 * when the array must grow. reset rewinds the count so the same objects are handed out again,
 * while clear drops every object. Each object goes through the resetter whenever it is handed out,
 * either by acquire or by ensureCapacity.
 */
package unnamed;

import java.lang.reflect.Array;

public class ObjectPool2<D> {
    Parallel.Factory<D> factory;
    Parallel.Resetter<D> resetter;
    D[] items;
    Class<D> type;
    /**
     * Number of slots in use; slots from count up to items.length are already built but idle.
     */
    int count;

    public ObjectPool2(Parallel.Factory<D> factory) {
        this(factory, obj -> noop(obj));
    }

    public ObjectPool2(Parallel.Factory<D> factory, Parallel.Resetter<D> resetter) {
        // Builds one throwaway instance only to learn its runtime class for array creation.
        this(factory, resetter, (Class<D>) factory.newInstance().getClass());
    }

    public ObjectPool2(Parallel.Factory<D> factory, Parallel.Resetter<D> resetter, Class<D> cls) {
        this.factory = factory;
        this.resetter = resetter;
        this.type = cls;
        this.items = newArray(0);
        this.count = 0;
    }

    @Unchecked
    private D[] newArray(int size) {
        return (D[]) Array.newInstance(this.type, size);
    }

    public D get(int i) {
        return this.items[i];
    }

    public D acquire() {
        int i = this.count;
        D[] current = this.items;
        if (i == current.length) {
            // Doubles below 1000 slots and grows by 5/3 after that, with a floor of 10: 0 becomes
            // 10, 10 becomes 20, 1200 becomes 2000.
            int length = current.length < 1000 ? current.length * 2 : (current.length * 5) / 3;
            int newSize = Math.max(10, length);
            D[] grown = newArray(newSize);
            D[] old = this.items;
            System.arraycopy(old, 0, grown, 0, old.length);
            // Old objects keep their slots; only the new tail is filled from the factory.
            for (int index = this.items.length; index < grown.length; index++) {
                grown[index] = this.factory.newInstance();
            }
            this.items = grown;
        }
        D d = this.items[this.count];
        this.count++;
        this.resetter.reset(d);
        return d;
    }

    public void clear() {
        this.items = newArray(0);
        this.count = 0;
    }

    public void reset() {
        this.count = 0;
    }

    /**
     * Sets the count to exactly size, so a smaller size shrinks the active range. When size
     * reaches the array length, the array is reallocated to exactly size. Only slots between the
     * old count and size are reset.
     */
    public void ensureCapacity(int size) {
        D[] current = this.items;
        if (size >= current.length) {
            D[] grown = newArray(size);
            D[] old = this.items;
            System.arraycopy(old, 0, grown, 0, old.length);
            for (int index = this.items.length; index < grown.length; index++) {
                grown[index] = this.factory.newInstance();
            }
            this.items = grown;
        }
        for (int index = this.count; index < size; index++) {
            this.resetter.reset(this.items[index]);
        }
        this.count = size;
    }

    private static void noop(Object obj) {
    }

    public int getCount() {
        return this.count;
    }
}
