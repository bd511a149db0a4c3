package unnamed;

/**
 * A structure over elements of type T; {@link Ring} joins it with {@link Operable}.
 */
public interface AlgebraicStructure<T extends Element2<T>> {
}
