package unnamed;

/**
 * Marker for the parameters a cipher or MAC is initialised with.
 */
public interface CipherParameters3 {
}
