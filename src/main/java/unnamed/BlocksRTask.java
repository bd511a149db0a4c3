package unnamed;

import java.util.function.IntConsumer;

/**
 * For one row of the intensity image: the Hessian response in the left and right border bands (TileRenderer.fillRowsR).
 */
public class BlocksRTask implements IntConsumer {
    private final int interval;
    private final int bound;
    private final FloatRaster integral;
    private final FloatRaster intensity;
    private final KernelSet xx;
    private final KernelSet yy;
    private final KernelSet xy;
    private final float scale;
    private final int width;

    public BlocksRTask(int interval, int bound, FloatRaster integral, FloatRaster intensity, KernelSet xx, KernelSet yy,
                       KernelSet xy, float scale, int width) {
        this.interval = interval;
        this.bound = bound;
        this.integral = integral;
        this.intensity = intensity;
        this.xx = xx;
        this.yy = yy;
        this.xy = xy;
        this.scale = scale;
        this.width = width;
    }

    @Override
    public void accept(int y) {
        TileRenderer.fillRowsR(interval, bound, integral, intensity, xx, yy, xy, scale, width, y);
    }
}
