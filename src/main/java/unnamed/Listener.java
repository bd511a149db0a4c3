package unnamed;

import java.util.EventListener;

/**
 * Hears of folders being created (start), deleted (stop) and renamed (pause).
 */
public interface Listener extends EventListener {
    void onStart(Event2 event);

    void onStop(Event2 event);

    void onPause(Event2 event);
}
