package unnamed;

/**
 * The answer to an API call, as an ApiResult builds it.
 */
public interface ApiResponse {
}
