/*
 * Declares a result that can build success responses from a body or error responses from an
 * exception, and that reports its body, date and success.
 */
package unnamed;

import java.util.Date;
import java.util.Map;

public interface ApiResult extends Describable {
    ApiResponse newResponse(int responseCode, String responseMessage, String body, String uri, Map<String, String> headers);
    ApiResponse newErrorResponse(int responseCode, String responseMessage, Exception e, String uri, Map<String, String> headers);
    String getBody();
    Date getDate();
    boolean isSuccessful();
}
