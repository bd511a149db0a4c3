package unnamed;

/**
 * The SDK's logger under the name some of its classes use; the same logger as {@link Logger2}.
 */
public interface LogChannel extends Logger2 {
}
