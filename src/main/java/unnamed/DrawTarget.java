/*
 * Target whose parameters are exposed as a map, with withParams returning a target for new ones.
 * configure is an optional hook whose default does nothing, and the remaining methods write into
 * caller-supplied outputs.
 */
package unnamed;

import boofcv.abst.geo.bundle.BundleCameraState;
import java.util.Map;

/**
 * Draw Target with parameters.
 *
 */
public interface DrawTarget {

    Map<String, Object> getParams();

    DrawTarget withParams(Map<String, Object> params);

    default void configure(BundleCameraState configuration) {
    }

    int getType();

    void fillQuad(double x, double y, double z, DoublePoint2D output);

    void interpolate(double x, double y, double z, double[] output, double[] output2, boolean enabled, @Nullable2 double[] extra, @Nullable2 double[] extra2);

    void applyGain(double[] gains, int numChannels);

    void normalize(double[] values, int numChannels);
}
