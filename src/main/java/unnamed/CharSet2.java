/*
 * Declares a mutable set of char values. Callers can test membership and add or remove a single
 * char, an array of chars, a Collection of Character or the chars a CharDoubleFilter selects.
 * Other operations combine the set in place with another CharSet2, iterate it with a CharIterator,
 * or copy it out as a char array.
 */
package unnamed;

import java.util.Collection;

public interface CharSet2 {
    static final long VERSION = (long)1;

    boolean containsChars(char[] chars);

    boolean isSubsetOf(CharSet2 other);

    char[] withoutChars(char[] chars);

    boolean addRange(CharDoubleFilter filter);

    boolean containsAnyOf(char[] chars);

    char first();

    boolean addChars(char[] chars);

    boolean addAll(Collection<? extends Character> values);

    boolean removeChars(char[] chars);

    void clear();

    boolean containsAll(Collection<?> values);

    @Override
    boolean equals(Object other);

    boolean addChar(char c);

    @Override
    int hashCode();

    boolean isEmpty();

    CharIterator iterator();

    boolean containsChar(char c);

    boolean unionWith(CharSet2 other);

    boolean intersectWith(CharSet2 other);

    boolean differenceWith(CharSet2 other);

    boolean removeChar(char c);

    boolean removeAll(Collection<?> values);

    boolean retainAll(Collection<?> values);

    int size();

    char[] toArray();
}
