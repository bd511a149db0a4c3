package unnamed;

/**
 * A folder of a mail store.
 */
public abstract class MailFolder {
    protected final AbstractCallbackSource store;

    protected MailFolder(AbstractCallbackSource store) {
        this.store = store;
    }

    public abstract String getName();
}
