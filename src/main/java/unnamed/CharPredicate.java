package unnamed;

/**
 * A condition or procedure handed to the int-valued maps' bulk operations (retainValues, removeAll, forEachValue ...).
 */
public interface CharPredicate {
}
