/*
 * Mutable thresholding settings kept in public fields with defaults, which callers fill in and
 * copy between instances.
 */
package unnamed;

/**
 * Describes the options for thresholding.
 */
public class ThresholdOptions implements Validatable2 {
    public Mode mode = Mode.EDGE;
    public RankingOptionsBase otsuSettings = RankingOptionsBase.create(BlockStrategy.GLOBAL_OTSU);
    public EdgeConfig smoothing = new EdgeConfig();
    public int bins = 1;
    public OptionCode range = OptionCode.create(0.001, 1.0);

    public int radius = 10;
    public double angleStep = 0.15707963267948966;
    public double scale = 10;

    public ThresholdOptions() {}

    public ThresholdOptions(int radius) {
        this.radius = radius;
    }

    public enum Mode {
        IMAGE,
        EDGE
    }

    @Override
    public void checkValidity() {}

    /**
     * Copies plain values directly but updates the nested Otsu settings, smoothing and range
     * objects in place through setTo and copyFrom, so references already held to them stay valid;
     * returns this for chaining.
     */
    public ThresholdOptions copyFrom(ThresholdOptions tOpts) {
        mode = tOpts.mode;
        otsuSettings.setTo(tOpts.otsuSettings);
        smoothing.copyFrom(tOpts.smoothing);
        bins = tOpts.bins;
        range.setTo(tOpts.range);
        radius = tOpts.radius;
        angleStep = tOpts.angleStep;
        scale = tOpts.scale;

        return this;
    }
}
