package unnamed;

/**
 * Illegal state exception which can carry an underlying exception.
 * The {@link #getCause() cause} is the underlying exception
 */
public class StateWrapperException extends IllegalStateException {

	private Throwable cause;
	
	public StateWrapperException(String s) {
		super(s);
	}
	
	public StateWrapperException(String s, Throwable cause) {
		super(s);
		this.cause = cause;
	}

	@Override
	public Throwable getCause() {
		return cause;
	}	
}
