/*
 * Builds a WaveletDescription for a two-tap filter pair whose two scaling taps are equal and whose
 * wavelet taps are the first scaling tap and its negation. An integral request with at most 32
 * bits gets integer taps with denominators of 1 for the main kernel, plus a separate kernel with
 * denominators of 2 for the border. A floating request must be exactly 32 bits and uses 1/sqrt(2)
 * taps for both the main and the border kernel. Both descriptions use BorderIndex1D_Extend; any
 * other combination throws a RuntimeException.
 */
package unnamed;

import boofcv.core.image.border.BorderIndex1D_Extend;
import boofcv.struct.wavelet.WaveletDescription;
import boofcv.struct.wavelet.WlBorderCoefStandard;
import boofcv.struct.wavelet.WlCoef;
import boofcv.struct.wavelet.WlCoef_F32;
import boofcv.struct.wavelet.WlCoef_I32;

/**
 * Creates the default two-tap transform descriptions for integer or floating point computation.
 *
 */
public class FilterFactory2 {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <C extends WlCoef> WaveletDescription<C> create(boolean integral, int computationBits) {
        if (integral) {
            if (computationBits <= 32) {
                WlCoef_I32 kernel = new WlCoef_I32();
                kernel.scaling = new int[]{1, 1};
                // Scaling {1,1} gives wavelet {1,-1}, so an input pair a,b yields a+b and a-b.
                kernel.wavelet = new int[]{kernel.scaling[0], -kernel.scaling[0]};
                kernel.denominatorScaling = 1;
                kernel.denominatorWavelet = 1;
                // The border kernel has the same taps but divides by 2, so inputs 4 and 6 give 5
                // and -1.
                WlCoef_I32 smallKernel = createSmallKernel();
                WlBorderCoefStandard<WlCoef_I32> wrapper = new WlBorderCoefStandard<>(smallKernel);
                return new WaveletDescription(new BorderIndex1D_Extend(), kernel, wrapper);
            }
            throw new RuntimeException("Bug");
        }
        // Only exactly 32 bits is accepted here, so a 64-bit floating request falls through to the
        // exception.
        if (computationBits == 32) {
            WlCoef_F32 kernel = new WlCoef_F32();
            // The 1/sqrt(2) factor (about 0.7071) makes inputs 4 and 6 give about 7.071 and
            // -1.414.
            kernel.scaling = new float[]{(float) (1 / Math.sqrt(2)), (float) (1 / Math.sqrt(2))};
            kernel.wavelet = new float[]{kernel.scaling[0], -kernel.scaling[0]};
            WlBorderCoefStandard<WlCoef_F32> wrapper = new WlBorderCoefStandard<>(kernel);
            return new WaveletDescription(new BorderIndex1D_Extend(), kernel, wrapper);
        }
        throw new RuntimeException("Bug");
    }

    private static WlCoef_I32 createSmallKernel() {
        WlCoef_I32 kernel = new WlCoef_I32();
        kernel.scaling = new int[]{1, 1};
        kernel.wavelet = new int[]{kernel.scaling[0], -kernel.scaling[0]};
        kernel.denominatorScaling = 2;
        kernel.denominatorWavelet = 2;
        return kernel;
    }


}
