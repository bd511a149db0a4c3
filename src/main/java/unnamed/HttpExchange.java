package unnamed;

import java.util.Map;

/**
 * HTTP request, {@link Content} response
 */
public interface HttpExchange extends ApiResult, HttpNamedObject {
    /**
     * Get HTTP request
     */
    Fraction getRequest();

    /**
     * Get locale
     */
    String getLocale();

    /**
     * Do an exchange.
     */
    ExchangeResult exchange( ExchangeResult.Method name, Fraction it, Map<String, String> data) throws AccessDeniedException;

    /**
     * Get the HTTP response
     */
    Content getResponse();
}
