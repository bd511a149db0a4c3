/*
 * Holds a learning rate and momentum for a solid body built from an integrator and input type, and
 * exposes both through the learn-rate interface's getters and setters.
 */
package unnamed;

public abstract class LearningOptimizer<T extends ImageBase<T>, Motion extends Algebra<Motion>>
        extends AbstractSolidBody<T, Motion> implements LearnRateAdjustable
{
    protected float learnRate; // learning rate
    protected float momentum;

    /**
     * Both values are stored as given once the superclass is built; subclasses read them through
     * the protected fields.
     */
    protected LearningOptimizer( float learnRate , float momentum ,
                                 Integrator<Motion> integrator, InputType<T> inputType ) {
        super(integrator,inputType);
        // The 0 to 1 range is checked only here: setLearnRate and setMomentum store any value, and
        // momentum has no range check, so a rate of 1.5 passes the setter but throws here.
        if( learnRate < 0 || learnRate > 1.0f )
            throw new IllegalArgumentException("LearnRate must be 0 <= rate <= 1.0f");
        this.learnRate = learnRate;
        this.momentum = momentum;
    }

    @Override
    public float getLearnRate() {
        return learnRate;
    }

    @Override
    public void setLearnRate(float learnRate) {
        this.learnRate = learnRate;
    }

    @Override
    public float getMomentum() {
        return momentum;
    }

    @Override
    public void setMomentum(float momentum) {
        this.momentum = momentum;
    }
}
