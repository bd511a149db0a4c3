package unnamed;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * A value with the time it took (or the time it arrived), in a unit.
 */
public final class Timed<T> {
    private final T value;
    private final long time;
    private final TimeUnit unit;

    public Timed(T value, long time, TimeUnit unit) {
        this.value = value;
        this.time = time;
        this.unit = Objects.requireNonNull(unit, "unit is null");
    }

    public T value() {
        return value;
    }

    public long time() {
        return time;
    }

    public TimeUnit unit() {
        return unit;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Timed)) {
            return false;
        }
        Timed<?> that = (Timed<?>) other;
        return Objects.equals(value, that.value) && time == that.time && unit == that.unit;
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, time, unit);
    }

    @Override
    public String toString() {
        return "Timed[time=" + time + ", unit=" + unit + ", value=" + value + "]";
    }
}
