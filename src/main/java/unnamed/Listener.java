package unnamed;

import java.util.EventListener;

/**
 * Hears of folders being created (start), deleted (stop) and renamed (pause).
 */
public interface Listener extends EventListener {
    void onStart(FolderEvent event);

    void onStop(FolderEvent event);

    void onPause(FolderEvent event);
}
