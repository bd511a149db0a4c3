package unnamed;

import java.util.EventListener;

/**
 * Hears how a message went: delivered to all (exit), to none (visit) or to some (enter).
 */
public interface TransportListener extends EventListener {
    void onExit(EventTask task);

    void onVisit(EventTask task);

    void onEnter(EventTask task);
}
