/*
 * Event listener called with a StateEvent whenever a state change is reported.
 */
package unnamed;

import java.util.EventListener;

public interface StateListener extends EventListener
{
    void onStateChanged(StateEvent event);

}
