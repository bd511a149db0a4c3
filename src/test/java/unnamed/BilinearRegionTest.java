package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class BilinearRegionTest {
  /** 4x3 image with value 10x + y: bilinear sampling of a plane gives the plane exactly. */
  static FloatRaster ramp() {
    FloatRaster image = new FloatRaster(4, 3);
    for (int y = 0; y < 3; y++) for (int x = 0; x < 4; x++) image.set(x, y, 10 * x + y);
    return image;
  }

  @Test public void regionBetweenPixelsIsInterpolated() {
    ConvolveFilter filter = new ConvolveFilter(ramp());
    FloatRaster out = new FloatRaster(2, 2);
    filter.sampleBilinear(0.25f, 0.5f, out);
    assertEquals(2.5f + 0.5f, out.get(0, 0), 1e-5f);
    assertEquals(12.5f + 1.5f, out.get(1, 1), 1e-5f);
  }

  @Test public void regionTouchingTheBorderReadsNothingOutside() {
    ConvolveFilter filter = new ConvolveFilter(ramp());
    FloatRaster out = new FloatRaster(2, 2);
    filter.sampleBilinear(2f, 1f, out);    // the last two columns and rows, no fraction
    assertEquals(21f, out.get(0, 0), 1e-5f);
    assertEquals(32f, out.get(1, 1), 1e-5f);
    filter.sampleBilinear(2f, 0.5f, out);  // right border with a vertical fraction
    assertEquals(20.5f, out.get(0, 0), 1e-5f);
    assertEquals(31.5f, out.get(1, 1), 1e-5f);
    assertThrows(IllegalArgumentException.class, () -> filter.sampleBilinear(2.5f, 0f, out));
  }
}
