package unnamed;

import java.util.EventListener;

/**
 * Hears the messages of a mail store.
 */
public interface StatusListener extends EventListener {
    void onStatus(StatusEvent event);
}
