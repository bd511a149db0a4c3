package unnamed;

/**
 * Threshold settings: the strategy, the block size of the block strategies, and the factor the computed
 * threshold is multiplied by.
 */
public class RankingOptionsBase implements Validatable {
    public BlockStrategy blockStrategy;
    /** Multiplies the computed threshold. */
    public double scale = 1.0;
    /** Side of the blocks of a block strategy. */
    public OptionCode mode;
    public boolean enabled;

    /** Settings of a strategy that needs no block size. */
    public static RankingOptionsBase create(BlockStrategy strategy) {
        RankingOptionsBase out = new RankingOptionsBase();
        out.blockStrategy = strategy;
        return out;
    }

    /** Settings of a block strategy with blocks of the given side. */
    public static RankingOptionsBase create(BlockStrategy strategy, OptionCode blockSize) {
        RankingOptionsBase out = create(strategy);
        out.mode = blockSize;
        return out;
    }

    public RankingOptionsBase setTo(RankingOptionsBase other) {
        blockStrategy = other.blockStrategy;
        scale = other.scale;
        mode = other.mode == null ? null : new OptionCode(other.mode.length, other.mode.fraction);
        enabled = other.enabled;
        return this;
    }

    @Override
    public void checkValidity() {
        if (mode != null)
            mode.checkValidity();
    }
}
