/*
 * Declares client operations with no implementation. They cover resolving or acquiring a
 * Validatable3 handle from a SolverAdapter, reading regions and records from an ApiResult, editing
 * entries by index or id through Visitor3 values, and building HttpResponse2 and ApiResponse
 * objects from status, message and headers. Several calls come in pairs, a plain form and one that
 * also takes RequestOptions or a listener.
 */
package unnamed;

import java.util.Date;
import java.util.Map;

public interface ClientApi {

    Validatable3 resolveHandle(SolverAdapter URL);

    HttpResponse2 buildDocument(String URL, Date identifier, Fraction version, String contentType, String returnClass, String exceptionClass, String author, String requestId, Content data, Attachment[] subjects, Map<String, String> profileHeaders);

    Validatable3 acquireHandle(SolverAdapter URL, RequestOptions options);

    Region getRange(ApiResult response, RequestOptions options);

    void addEntry(String property, Visitor3 value, RequestOptions options);

    void storeRecord(ApiResult response, Visitor2 options);

    Region getSnapshot(ApiResult response);


    void removeIndex(int index, Visitor3 options);

    void removeEntry(String id, Visitor3 visitor);

    ApiResponse buildResult(int statusCode, String uri, String message, String line, Map<String, String> headers);

    SourceHolder lookupEntry(int index);

    /**
     * Takes the same status, text and header map as buildResult, plus the Exception that caused
     * the error.
     */
    ApiResponse buildErrorResult(int statusCode, String statusCodeDesc, Exception cause, String span, Map<String, String> headers);

    void replaceItem(int index, Visitor3 name, RequestOptions options);

    SourceHolder fetchMetadata(String type);

    void storeRecordWithOptions(ApiResult response, Visitor2 visitor, RequestOptions data);

    SourceHolder queryCollection(String version, RequestOptions options);

    void attachListener(SolverAdapter request, HandleListener options);

    void attachListenerWithOptions(SolverAdapter request, HandleListener listener, RequestOptions options);

    SourceHolder findEntry(int index, RequestOptions requestOptions);

    Resource2 openChannel(String name, Content content);

    Attachment createSession(Fraction version, String resourceUrl, Content content, Map<String, String> metadata);

}
