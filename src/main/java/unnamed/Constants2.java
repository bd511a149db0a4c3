/*
 * Holds the default Kind and Mode values as shared constants.
 */
package unnamed;

public final class Constants2 {
	public static final Kind DEFAULT_FIRST = Kind.FIRST;
	public static final Mode DEFAULT_SECOND = Mode.SECOND;
}
