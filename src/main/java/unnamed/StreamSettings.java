/*
 * Holds mutable stream options with fixed defaults: several flags, two counts of 50, a buffer size
 * and a codec. Each getter and each setter touches exactly one field.
 */
package unnamed;

public class StreamSettings {
    private boolean enabled = true;
    private boolean closed = false;
    /**
     * limit and window both start at 50 but are read and set independently.
     */
    private int limit = 50;
    private boolean paused = false;
    private boolean strict = false;
    private boolean active = true;
    private int window = 50;
    private int bufferSize = 3145728;
    /**
     * Each settings object creates its own RejectingFilter as the default codec; setCodec replaces
     * it without a null check.
     */
    private Codec4 codec = new RejectingFilter();

    public final boolean isPaused() {
        return this.paused;
    }

    public final int getBufferSize() {
        return this.bufferSize;
    }

    public final int getLimit() {
        return this.limit;
    }

    public final int getWindow() {
        return this.window;
    }

    public Codec4 getCodec() {
        return this.codec;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final boolean isStrict() {
        return this.strict;
    }

    public final boolean isClosed() {
        return this.closed;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setWindow(int window) {
        this.window = window;
    }

    /**
     * Unlike the other setters this returns the same object, so calls can be chained, e.g. new
     * StreamSettings().setStrict(true).
     */
    public StreamSettings setStrict(boolean res) {
        this.strict = res;
        return this;
    }

    public void setCodec(Codec4 codec) {
        this.codec = codec;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }
}
