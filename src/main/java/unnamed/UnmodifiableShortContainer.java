package unnamed;

import java.io.Serializable;

/**
 * Read-only view of a short collection ({@link HashingStrategy}), as SyncWrappers hands it out.
 * Queries go to the wrapped collection on every call, so its later changes show through; the
 * mutators throw UnsupportedOperationException.
 */
public class UnmodifiableShortContainer implements HashingStrategy, Serializable {

    private static final long serialVersionUID = 1L;

    final HashingStrategy collection;

    public UnmodifiableShortContainer(HashingStrategy collection) {
        if (collection == null) throw new NullPointerException();
        this.collection = collection;
    }

    @Override
    public short first() {
        return collection.first();
    }

    @Override
    public int size() {
        return collection.size();
    }

    @Override
    public boolean isEmpty() {
        return collection.isEmpty();
    }

    @Override
    public boolean containsValue(short value) {
        return collection.containsValue(value);
    }

    @Override
    public boolean containsShort(short value) {
        return collection.containsShort(value);
    }

    @Override
    public short[] toArray() {
        return collection.toArray();
    }

    @Override
    public short[] keepAll(short[] dest) {
        // Fills the caller's array, not the collection.
        return collection.keepAll(dest);
    }

    @Override
    public boolean containsAny(ByteShortProcedure procedure) {
        return collection.containsAny(procedure);
    }

    @Override
    public boolean removeValue(short value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        return collection.toString();
    }
}
