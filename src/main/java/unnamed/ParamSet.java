/*
 * Holds a mutable bundle of parameters with default values; the constructors override some of
 * them, and copyFrom overwrites every field from another instance.
 */
package unnamed;

public class ParamSet implements Validatable2 {

    public int width = 2;
    public int height = 5;
    public int length = 5;

    public EdgeConfig settings = new EdgeConfig();

    public int offset = 0;
    public double angle = Math.PI / 20;
    public double scale = 10;

    public int count = 3;

    public ParamSet() {
    }

    public ParamSet(int offset) {
        this.offset = offset;
    }

    /**
     * The threshold is written into the EdgeConfig made at field initialization rather than kept
     * in a field of its own.
     */
    public ParamSet(int width, int height, int length, float threshold, int offset) {
        this.width = width;
        this.height = height;
        this.length = length;
        this.settings.threshold = threshold;
        this.offset = offset;
    }

    @Override
    public void checkValidity() {

    }

    /**
     * Copies field by field in place; settings keeps its own object and takes values through
     * EdgeConfig.copyFrom; returns this for chaining.
     */
    public ParamSet copyFrom(ParamSet ps) {
        width = ps.width;
        height = ps.height;
        length = ps.length;
        settings.copyFrom(ps.settings);
        offset = ps.offset;
        angle = ps.angle;
        scale = ps.scale;
        count = ps.count;
        return this;
    }

}
