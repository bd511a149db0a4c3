package unnamed;

import java.io.Serializable;

/**
 * The value/entry view of a synchronized int-valued map: every call reads the map's own view while
 * holding the map's mutex.
 */
public class SynchronizedHashStrategy implements HashStrategy, Serializable {
    private static final long serialVersionUID = 487447009682186044L;

    final HashStrategy view;
    final Object mutex;

    public SynchronizedHashStrategy(HashStrategy view, Object mutex) {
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
