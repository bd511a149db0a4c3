package unnamed;

import java.io.Serializable;

/**
 * The value view of a synchronized IntFloatMap: every call reads the map's own view while holding
 * the map's mutex.
 */
public class SynchronizedEntrySet implements FloatEntrySet, Serializable {
    private static final long serialVersionUID = 3053995032091335093L;

    final FloatEntrySet view;
    final Object mutex;

    public SynchronizedEntrySet(FloatEntrySet view, Object mutex) {
        this.view = view;
        this.mutex = mutex;
    }

    @Override
    public boolean equals(Object o) {
        synchronized (mutex) {
            return view.equals(o);
        }
    }

    @Override
    public int hashCode() {
        synchronized (mutex) {
            return view.hashCode();
        }
    }

    @Override
    public String toString() {
        synchronized (mutex) {
            return view.toString();
        }
    }
}
