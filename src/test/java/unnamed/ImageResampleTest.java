package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class ImageResampleTest {
  @Test public void shrinkingAveragesThePixelsEachOutputPixelCovers() {
    FloatRaster src = new FloatRaster(4, 2);
    System.arraycopy(new float[] {1, 2, 3, 4, 10, 20, 30, 40}, 0, src.data, 0, 8);
    FloatRaster half = new FloatRaster(2, 2);
    RasterResampler.resampleFloatHorizontal(src, half);
    assertArrayEquals(new float[] {1.5f, 3.5f, 15f, 35f}, half.data, 1e-6f);

    // 3 to 2 pixels: each output pixel covers one and a half input pixels
    FloatRaster three = new FloatRaster(3, 1);
    System.arraycopy(new float[] {3, 6, 9}, 0, three.data, 0, 3);
    FloatRaster two = new FloatRaster(2, 1);
    RasterResampler.resampleFloatHorizontal(three, two);
    assertArrayEquals(new float[] {(3 + 0.5f * 6) / 1.5f, (0.5f * 6 + 9) / 1.5f}, two.data, 1e-5f);

    ByteImage grey = new ByteImage(2, 1);
    RasterResampler.resampleFloatToByteVertical(half, grey);
    assertEquals(8, grey.get(0, 0));   // (1.5 + 15) / 2 = 8.25, rounded
    assertEquals(19, grey.get(1, 0));  // (3.5 + 35) / 2 = 19.25

    assertThrows(IllegalArgumentException.class, () -> RasterResampler.resampleFloatHorizontal(half, src));
  }
}
