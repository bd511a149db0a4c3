package unnamed;

import java.io.Serializable;
import java.util.Collection;

/**
 * Read-only view of a {@link CharSet2} (a char value collection), as SyncWrappers hands it out.
 * Queries go to the wrapped collection on every call, so its later changes show through; the
 * members whose names add, remove, retain or combine throw UnsupportedOperationException, and so do
 * remove and replaceKey on its iterator.
 */
public class UnmodifiableCharContainer implements CharSet2, Serializable {

    private static final long serialVersionUID = 1L;

    final CharSet2 collection;

    public UnmodifiableCharContainer(CharSet2 collection) {
        if (collection == null) throw new NullPointerException();
        this.collection = collection;
    }

    @Override
    public char first() {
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
    public boolean containsChar(char c) {
        return collection.containsChar(c);
    }

    @Override
    public boolean containsChars(char[] chars) {
        return collection.containsChars(chars);
    }

    @Override
    public boolean containsAnyOf(char[] chars) {
        return collection.containsAnyOf(chars);
    }

    @Override
    public boolean containsAll(Collection<?> values) {
        return collection.containsAll(values);
    }

    @Override
    public boolean isSubsetOf(CharSet2 other) {
        return collection.isSubsetOf(other);
    }

    @Override
    public char[] toArray() {
        return collection.toArray();
    }

    @Override
    public char[] withoutChars(char[] chars) {
        return collection.withoutChars(chars);
    }

    @Override
    public CharIterator iterator() {
        return new CharIterator() {
            final CharIterator source = collection.iterator();

            @Override
            public boolean hasNext() {
                return source.hasNext();
            }

            @Override
            public void advance() {
                source.advance();
            }

            @Override
            public char nextKey() {
                return source.nextKey();
            }

            @Override
            public char value() {
                return source.value();
            }

            @Override
            public char replaceKey(char value) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    @Override
    public boolean addChar(char c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addChars(char[] chars) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addRange(CharDoubleFilter filter) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(Collection<? extends Character> values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean unionWith(CharSet2 other) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeChar(char c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeChars(char[] chars) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeAll(Collection<?> values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean differenceWith(CharSet2 other) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean retainAll(Collection<?> values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean intersectWith(CharSet2 other) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals(Object o) {
        return o == this || collection.equals(o);
    }

    @Override
    public int hashCode() {
        return collection.hashCode();
    }

    @Override
    public String toString() {
        return collection.toString();
    }
}
