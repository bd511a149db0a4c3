package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import boofcv.struct.wavelet.WaveletDescription;
import boofcv.struct.wavelet.WlCoef_F32;
import boofcv.struct.wavelet.WlCoef_I32;
import org.junit.Test;

public class WaveletTest {
  @Test public void haarWaveletTapsForIntegerAndFloatImages() {
    WaveletDescription<WlCoef_I32> ints = ImageOperatorFactory.createDefault(ByteImage.class);
    assertArrayEquals(new int[] {1, 1}, ints.forward.scaling);
    assertArrayEquals(new int[] {1, -1}, ints.forward.wavelet);
    assertEquals(1, ints.forward.denominatorScaling);
    // The inverse divides the sums by two.
    WlCoef_I32 inverse = ints.inverse.getInnerCoefficients();
    assertEquals(2, inverse.denominatorScaling);
    assertEquals(2, inverse.denominatorWavelet);

    WaveletDescription<WlCoef_F32> floats = ImageOperatorFactory.createDefault(FloatRaster.class);
    float r = (float) (1 / Math.sqrt(2));
    assertArrayEquals(new float[] {r, r}, floats.forward.scaling, 1e-7f);
    assertArrayEquals(new float[] {r, -r}, floats.forward.wavelet, 1e-7f);
    assertEquals(floats.forward, floats.inverse.getInnerCoefficients());

    assertThrows(IllegalArgumentException.class, () -> ImageOperatorFactory.createDefault(DoubleRaster.class));
    assertThrows(RuntimeException.class, () -> FilterFactory2.create(false, 64));
  }
}
