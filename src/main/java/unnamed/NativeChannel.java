package unnamed;

/** A key context the native store opened for a token record (see NativeHandleOpener). */
public interface NativeChannel extends Channel {
}
