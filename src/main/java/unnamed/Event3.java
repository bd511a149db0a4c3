package unnamed;

/**
 * A store event or transaction, known by its token.
 */
public interface Event3 {

    String getToken();
}
