/*
 * Only passes its context string to the NamedBase constructor.
 */
package unnamed;

public class NamedError extends NamedBase {

	public NamedError(String context) {
		super(context);
	}
}
