package unnamed;

/**
 * The answer to an exchange of a request with its server.
 */
public interface ExchangeResult {
    /** How the request is sent. */
    enum Method {
        GET, POST, PUT, DELETE
    }
}
