package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Several errors that happened together, e.g. in a callback and in the error handler called for it.
 */
public final class CompositeException extends RuntimeException {
    private final List<Throwable> exceptions;

    public CompositeException(Throwable... errors) {
        super(describe(errors), errors.length > 0 ? errors[0] : null);
        Set<Throwable> unique = new LinkedHashSet<>();
        for (Throwable t : errors) {
            unique.add(t instanceof CompositeException ? t : (t == null ? new NullPointerException("Throwable was null!") : t));
        }
        if (unique.isEmpty()) {
            throw new IllegalArgumentException("errors is empty");
        }
        exceptions = Collections.unmodifiableList(new ArrayList<>(unique));
    }

    private static String describe(Throwable[] errors) {
        return errors.length + " exceptions occurred. ";
    }

    public List<Throwable> getExceptions() {
        return exceptions;
    }

    public int size() {
        return exceptions.size();
    }
}
