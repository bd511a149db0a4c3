/*
 * A ChainedException carrying two description and cause pairs, with null passed for the third
 * pair.
 */
package unnamed;

public class ChainedFailure extends ChainedException {

	private static final long serialVersionUID = -2349253802798398038L;

	public ChainedFailure(String description1, Cause cause1, String description2, Cause cause2) {
		super(description1, cause1, description2, cause2, null, null);
	}
	
}
