/*
 * Groups a ranking matcher, a nested smoothing settings object and two weights that both default
 * to 0.5; the constructor then sets the matcher's scale to 0.85.
 */
package unnamed;

public class AggregationSettings implements Validatable {
    public RankingOptionsBase matcher = RankingOptionsBase.create(BlockStrategy.BLOCK_MEAN, OptionCode.range(0.02D, 5.0D));
    public MatchingSettings smoothing = new MatchingSettings();
    public double alpha = 0.5D;
    public double beta = 0.5D;

    public AggregationSettings() {
        this.matcher.scale = 0.85D;
    }

    /**
     * Updates this object's own matcher and smoothing settings in place instead of taking the
     * source's references, then copies both weights and returns this for chaining.
     */
    public AggregationSettings copyFrom(AggregationSettings settings) {
        this.matcher.setTo(settings.matcher);
        this.smoothing.copyFrom(settings.smoothing);
        this.alpha = settings.alpha;
        this.beta = settings.beta;
        return this;
    }

    @Override
    public void checkValidity() {
    }
}
