package unnamed;

/** The key context a token record is opened with in the native store. */
public interface Context3 {
}
