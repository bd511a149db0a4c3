package unnamed;

import java.util.Date;
import java.util.Map;

/**
 * A message received: sender, recipients, thread, subject, content and attachments.
 */
public interface HttpResponse2 {
    String getFrom();

    String getTo();

    String getReplyTo();

    String getThreadId();

    String getTag();

    String getLabel();

    String getLocale();

    Date getCreateTime();

    Fraction getSubject();

    String getContentType();

    Content getContent();

    Fraction getContentText();

    /** The content as text in the given charset. */
    Fraction getContentTextInCharset(String charset);

    Attachment[] getAttachments();

    Map<String, String> getMeta();

    /** Makes the content ready to be read. */
    void prepare();
}
