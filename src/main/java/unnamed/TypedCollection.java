/*
 * Interface narrowing BaseCombiner to element types that extend Element2.
 */
package unnamed;

public interface TypedCollection<T extends unnamed.Element2> extends BaseCombiner<T> {};
