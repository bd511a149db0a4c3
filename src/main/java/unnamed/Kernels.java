package unnamed;

/**
 * Makes smoothing kernels.
 */
public class Kernels {

    /**
     * A Gaussian kernel of the given radius, as integer weights (1000 at the centre). A sigma of zero or less is
     * worked out from the radius (sigma = radius / 2, so the kernel spans two sigmas each side).
     */
    public static <K> K create(Class<K> type, double sigma, int radius) {
        if (type != SamplerF.class)
            throw new IllegalArgumentException("Unsupported kernel type " + type);
        if (sigma <= 0)
            sigma = Math.max(radius, 1) / 2.0;
        GaussianKernel gaussian = new GaussianKernel((float) sigma);
        int[] weights = new int[2 * radius + 1];
        for (int i = -radius; i <= radius; i++)
            weights[i + radius] = Math.round(1000 * gaussian.weight(i * i));
        return type.cast(new SamplerF(radius, weights));
    }
}
