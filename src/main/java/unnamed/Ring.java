package unnamed;

/**
 * Combines AlgebraicStructure and Operable over element type T and adds no members of its own.
 */
public interface Ring<T extends Element2<T>> extends AlgebraicStructure<T>,Operable<T> {}
