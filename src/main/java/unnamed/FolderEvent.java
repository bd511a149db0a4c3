package unnamed;

import java.util.EventObject;

/**
 * A folder was created (1), deleted (2) or renamed (3).
 */
public class FolderEvent extends EventObject {
    public static final int CREATED = 1;
    public static final int DELETED = 2;
    public static final int RENAMED = 3;

    private final int type;
    private final MailFolder folder;
    private final MailFolder newFolder;

    public FolderEvent(Object source, MailFolder folder, int type) {
        this(source, folder, folder, type);
    }

    public FolderEvent(Object source, MailFolder oldFolder, MailFolder newFolder, int type) {
        super(source);
        this.folder = oldFolder;
        this.newFolder = newFolder;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public MailFolder getFolder() {
        return folder;
    }

    public MailFolder getNewFolder() {
        return newFolder;
    }

    void dispatch(Object listener) {
        Listener target = (Listener) listener;
        if (type == CREATED) {
            target.onStart(this);
        } else if (type == DELETED) {
            target.onStop(this);
        } else if (type == RENAMED) {
            target.onPause(this);
        }
    }
}
