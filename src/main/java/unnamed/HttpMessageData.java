/*
 * Exposes an HTTP message's headers, attributes, charset, content, type, locale, language,
 * encoding, title, date and parts. createMessage builds an HttpResponse2 from such values and a
 * metadata map.
 */
package unnamed;

import java.util.Date;
import java.util.Map;

public interface HttpMessageData extends ApiResult, HttpNamedObject {
    Fraction getHeaders();

    Fraction getHeader(String name);

    Fraction getAttributes();

    String getCharset();

    Content getContent();

    String getContentType();

    String getLocale();

    String getLanguage();

    String getEncoding();

    String getTitle();

    Date getDate2();

    Attachment[] getParts();

    HttpResponse2 createMessage(String name, Date date, Fraction headers, String contentType, String locale, Content content, Attachment[] parts, Map<String, String> metadata);
}
