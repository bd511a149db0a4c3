/*
 * Draws one configuration per sample() call. Each weighted step turns a uniform random double into
 * a value that is applied to its target in values, and ConfigBuilder then builds the result from
 * values.
 */
package unnamed;

public class RandomSampler2<Config extends Validatable2> extends AbstractSampler<Config> {

    public RandomSampler2(int sampleOffset, long seed, Class<Config> configClass) {
        super(seed, configClass);
        this.sampleOffset = sampleOffset;
    }

    @Override
    public Config sample() {
        callCount++;

        // Loop through steps and apply each
        try {
            for (int i = 0; i < steps.size(); i++) {
                WeightedStep step = steps.get(i);

                // Generate a random value and apply it to the field
                double randomValue = random.nextDouble();
                double value = step.weigh(randomValue);
                apply(values, step.target(), value);
            }
        } catch (Exception e) {
            // An exception from any step is rethrown wrapped. The result is then not rebuilt, and
            // values may hold updates from earlier steps.
            throw new RuntimeException(e);
        }

        result = ConfigBuilder.build(values);

        return result;
    }

    @Override
    public String describe() {
        return "Random:\n" + super.describe();
    }
}
