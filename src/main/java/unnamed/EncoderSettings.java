/*
 * Three settings holders, each with public fields, defaults set in its constructor, and a copyFrom
 * that copies another instance's fields into this one and returns this for chaining. checkValidity
 * is empty in all three, so any values pass.
 */
package unnamed;

import boofcv.factory.transform.census.CensusVariants;
import boofcv.struct.pyramid.ConfigDiscreteLevels;

public interface EncoderSettings extends Validatable
{

    public static class BlockSettings
        implements EncoderSettings
    {

        public BlockSettings copyFrom(BlockSettings blocksettings)
        {
            // blockSize is the only field, so this is a full copy.
            blockSize = blocksettings.blockSize;
            return this;
        }

        @Override
        public void checkValidity()
        {
        }

        public CensusVariants blockSize;

        public BlockSettings()
        {
            blockSize = CensusVariants.BLOCK_5_5;
        }
    }

    public static class ToleranceSettings
        implements EncoderSettings
    {

        public ToleranceSettings copyFrom(ToleranceSettings tolerancesettings)
        {
            tolerance = tolerancesettings.tolerance;
            enabled = tolerancesettings.enabled;
            return this;
        }

        @Override
        public void checkValidity()
        {
        }

        public double tolerance;
        public boolean enabled;

        public ToleranceSettings()
        {
            tolerance = 0.0000055D;
            enabled = true;
        }
    }

    public static class LookupSettings
        implements EncoderSettings
    {

        public LookupSettings copyFrom(LookupSettings lookupsettings)
        {
            windowSize = lookupsettings.windowSize;
            // lookup is copied through setTo into this instance's own object rather than taking
            // the source's reference.
            lookup.setTo(lookupsettings.lookup);
            minLength = lookupsettings.minLength;
            strategy = lookupsettings.strategy;
            return this;
        }

        @Override
        public void checkValidity()
        {
        }

        public int windowSize;
        public ConfigDiscreteLevels lookup;
        public int minLength;
        public int strategy;

        public LookupSettings()
        {
            // Defaults: a window of 256, a minimum length of 3 and strategy 0.
            windowSize = 256;
            lookup = new ConfigDiscreteLevels(-1, 50, -1);
            minLength = 3;
            strategy = 0;
        }
    }

}
