package unnamed;

/**
 * The URL of a mail service, such as smtp://host:25.
 */
public class UrlName {
    private final String url;

    public UrlName(String url) {
        this.url = url;
    }

    /** The part before "://", or null. */
    public String getProtocol() {
        int end = url.indexOf("://");
        return end < 0 ? null : url.substring(0, end);
    }

    @Override
    public String toString() {
        return url;
    }
}
