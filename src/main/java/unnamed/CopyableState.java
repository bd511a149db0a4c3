/*
 * Bundles a region-description config, an orientation config, a TypedSpec and a scale so they can
 * be copied in place with copyFrom and validated together with checkValidity.
 */
package unnamed;

import boofcv.abst.feature.orientation.ConfigOrientation2;
import boofcv.factory.feature.describe.ConfigDescribeRegion;

public class CopyableState implements Validatable2 {
    public final ConfigDescribeRegion blockA = new ConfigDescribeRegion();
    public final ConfigOrientation2 blockB = new ConfigOrientation2();
    public TypedSpec blockC = new TypedSpec();
    /**
     * Starts at -1; checkValidity sets no range for it, and copyFrom copies it unchanged.
     */
    public double scale = -1;

    public CopyableState copyFrom(CopyableState src) {
        scale = src.scale;
        blockA.setTo(src.blockA);
        blockB.setTo(src.blockB);
        blockC.copyFrom(src.blockC);
        return this;
    }

    @Override
    public void checkValidity() {
        blockA.checkValidity();
        blockB.checkValidity();
        blockC.checkValidity();
    }
}
