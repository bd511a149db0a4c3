package unnamed;

/**
 * Settings that can check their own values before they are used.
 */
public interface Validatable2 {
    void checkValidity();
}
