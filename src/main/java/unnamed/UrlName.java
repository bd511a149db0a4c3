package unnamed;

/**
 * The URL of a mail service, such as smtp://host:25.
 */
public class UrlName {
    private final String url;

    public UrlName(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}
