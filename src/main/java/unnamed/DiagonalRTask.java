package unnamed;

import java.util.function.IntConsumer;

/**
 * For one row of the intensity image: the Hessian response of the inner pixels from the integral image's box sums
 * (TileRenderer.fillTilesR, which names the offsets).
 */
public class DiagonalRTask implements IntConsumer {
    private final int stride;
    private final FloatRaster intensity;
    private final int start;
    private final FloatRaster integral;
    private final int border;
    private final int startX;
    private final int step;
    private final int kernelSize;
    private final int checkerSize;
    private final int right;
    private final int secOff1;
    private final int secOff2;
    private final int verOff1;
    private final int verOff2;
    private final int verOff3;
    private final float scale;

    public DiagonalRTask(int stride, FloatRaster intensity, int start, FloatRaster integral, int border, int startX,
                         int step, int kernelSize, int checkerSize, int right, int secOff1, int secOff2, int verOff1,
                         int verOff2, int verOff3, float scale) {
        this.stride = stride;
        this.intensity = intensity;
        this.start = start;
        this.integral = integral;
        this.border = border;
        this.startX = startX;
        this.step = step;
        this.kernelSize = kernelSize;
        this.checkerSize = checkerSize;
        this.right = right;
        this.secOff1 = secOff1;
        this.secOff2 = secOff2;
        this.verOff1 = verOff1;
        this.verOff2 = verOff2;
        this.verOff3 = verOff3;
        this.scale = scale;
    }

    @Override
    public void accept(int y) {
        TileRenderer.fillTilesR(stride, intensity, start, integral, border, startX, step, kernelSize, checkerSize, right,
                secOff1, secOff2, verOff1, verOff2, verOff3, scale, y);
    }
}
