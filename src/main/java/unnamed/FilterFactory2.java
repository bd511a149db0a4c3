package unnamed;

/**
 * Creates the default two-tap transform descriptions for integer or floating point computation.
 *
 */
public class FilterFactory2 {
    /**
     * Integral kernels allow computationBits up to 32, while float kernels need exactly 32. Any
     * other value throws.
     */
    public static <C extends Component> TypedHolder<C> create(boolean integral, int computationBits) {
        if (integral) {
            if (computationBits <= 32) {
                IntKernel kernel = new IntKernel();
                // Taps {1, 1} and {1, -1} with denominator 1. The wrapper gets the same taps with
                // denominator 2.
                kernel.scaling = new int[]{1, 1};
                kernel.wavelet = new int[]{kernel.scaling[0], -kernel.scaling[0]};
                kernel.scalingDenominator = 1;
                kernel.waveletDenominator = 1;
                IntKernel smallKernel = createSmallKernel();
                KernelWrapper<C, IntKernel> wrapper = new KernelWrapper<>(smallKernel);
                return new TypedHolder<>(new ClampBorder(), kernel, wrapper);
            }
            throw new RuntimeException("Bug");
        }
        if (computationBits == 32) {
            FloatKernel kernel = new FloatKernel();
            // 1/√2 ≈ 0.7071, so each pair of taps has unit energy: 2 · 0.7071² ≈ 1.
            kernel.scaling = new float[]{(float) (1 / Math.sqrt(2)), (float) (1 / Math.sqrt(2))};
            kernel.wavelet = new float[]{kernel.scaling[0], -kernel.scaling[0]};
            // The float case wraps the same kernel object it returns.
            KernelWrapper<C, FloatKernel> wrapper = new KernelWrapper<>(kernel);
            return new TypedHolder<>(new ClampBorder(), kernel, wrapper);
        }
        throw new RuntimeException("Bug");
    }

    private static IntKernel createSmallKernel() {
        IntKernel kernel = new IntKernel();
        kernel.scaling = new int[]{1, 1};
        kernel.wavelet = new int[]{kernel.scaling[0], -kernel.scaling[0]};
        kernel.scalingDenominator = 2;
        kernel.waveletDenominator = 2;
        return kernel;
    }


}
