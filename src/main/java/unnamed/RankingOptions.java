/*
 * Holds ranking settings, adding a k value (10.0 unless given) to the base options; constructors
 * set scale to 0.85, and the full ones also choose min-max blocking, the mode and the enabled
 * flag.
 */
package unnamed;

public class RankingOptions extends RankingOptionsBase {

    public RankingOptions(int modeValue, double k, boolean value) {
        this(OptionCode.fromValue(modeValue), k, value);
    }
    public double k = 10.0;

    public RankingOptions() {
        scale = 0.85;
    }


    public RankingOptions(OptionCode option, double k, boolean value) {
        scale = 0.85;
        this.blockStrategy = BlockStrategy.BLOCK_MIN_MAX;
        this.mode = option;
        this.k = k;
        this.enabled = value;
    }

    public double getK() {
        return k;
    }

    public void setK(double value) {
        this.k = value;
    }


    public RankingOptions assign(RankingOptions sp) {
        // Copies the base fields first, then k, and returns this for chaining.
        super.setTo(sp);
        k = sp.k;
        return this;
    }

    @Override
    public void checkValidity() {
        super.checkValidity();

    }

}
