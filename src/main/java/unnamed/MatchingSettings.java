/*
 * Holds the parameters of a matching pass, each with a default from its initializer or the
 * constructor. copyFrom overwrites every field from another instance in place and returns this,
 * while checkValidity checks only the two bound options.
 */
package unnamed;

public class MatchingSettings implements Validatable {
    public double lambda = 3.0D;
    public OptionCode upperBound = OptionCode.value(10.0D);
    public OptionCode lowerBound = OptionCode.value(-1.0D);
    public Connectivity pathMode;
    /**
     * sigmaTerm is final, so copyFrom updates it through setTo instead of assigning a new option.
     */
    public final OptionCode sigmaTerm;
    public boolean subpixel;
    public int window;
    public double threshold;
    public int iterations;
    public int passes;
    public double penalty1;
    public double penalty2;
    public double penalty3;

    public MatchingSettings() {
        this.pathMode = Connectivity.FOUR;
        this.sigmaTerm = OptionCode.value(1.5D);
        this.subpixel = false;
        this.window = 5;
        this.threshold = 0.01D;
        this.iterations = 20;
        this.passes = 1;
        this.penalty1 = 20.0D;
        this.penalty2 = 1.5D;
        this.penalty3 = 20.0D;
    }

    public MatchingSettings copyFrom(MatchingSettings settings) {
        this.lambda = settings.lambda;
        // The options are updated through setTo on this object's own instances, so references
        // already held to them stay attached to this settings object.
        this.upperBound.setTo(settings.upperBound);
        this.lowerBound.setTo(settings.lowerBound);
        this.pathMode = settings.pathMode;
        this.sigmaTerm.setTo(settings.sigmaTerm);
        this.subpixel = settings.subpixel;
        this.window = settings.window;
        this.threshold = settings.threshold;
        this.iterations = settings.iterations;
        this.passes = settings.passes;
        this.penalty1 = settings.penalty1;
        this.penalty2 = settings.penalty2;
        this.penalty3 = settings.penalty3;
        return this;
    }

    @Override
    public void checkValidity() {
        this.upperBound.checkValidity();
        this.lowerBound.checkValidity();
    }
}
