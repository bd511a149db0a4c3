/*
 * Narrows BaseCombiner's combine to two elements of one Element2 subtype.
 */
package unnamed;

public interface PairCombiner<T extends Element2> extends BaseCombiner<T> {
    @Override
    void combine(T first, T second);
}
