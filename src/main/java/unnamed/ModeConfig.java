/*
 * Holds a connectivity mode and an integer angle, which default to FOUR and 45; copyFrom
 * overwrites both fields from another instance and returns this for chaining.
 */
package unnamed;

public class ModeConfig implements Validatable2 {
    public Connectivity mode;

    public int angle;

    public ModeConfig() {
        this(Connectivity.FOUR, 45);
        return;
    }

    public ModeConfig(final Connectivity mode, final int angle) {
        Connectivity mr = Connectivity.FOUR;
        this.mode = mode;
        this.angle = angle;
        return;
    }

    public ModeConfig copyFrom(ModeConfig source) {
        mode = source.mode;
        angle = source.angle;
        return this;
    }

    @Override
    public void checkValidity() {
    }
}
