/*
 * Declares a Mapping from DoubleDenseMatrix to Sample2 and adds no members.
 */
package unnamed;

public interface ValueMapping extends Mapping<DoubleDenseMatrix,Sample2> {

}
