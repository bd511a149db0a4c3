package unnamed;

/** Settings of a signature engine. */
public interface SecretKeyParams2 {
}
