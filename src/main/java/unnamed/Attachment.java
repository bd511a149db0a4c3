package unnamed;

import java.util.Map;

/**
 * A part of a message: its content, content type, subject and metadata.
 */
public interface Attachment {
    Content getContent();

    String getContentType();

    Fraction getSubject();

    /** The subject read in the given charset. */
    Fraction getSubjectWithCharset(String charset);

    /** An independent copy of the subject. */
    Fraction copySubject();

    Map<String, String> getMeta();

    /** Makes the content and subject ready to be read. */
    void prepare();
}
