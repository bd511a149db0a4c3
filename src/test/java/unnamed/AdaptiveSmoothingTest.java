package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AdaptiveSmoothingTest {
  @Test public void aPeakIsPulledTowardItsWindowMeanByThresholdOverVariance() {
    ByteImage in = new ByteImage(5, 5);
    java.util.Arrays.fill(in.data, (byte) 10);
    in.set(2, 2, 40);
    ByteImage out = new ByteImage(5, 5);
    AdaptiveSmoothFilter filter = new AdaptiveSmoothFilter(1, 1);
    // the 3x3 windows holding the peak: mean 120/9, variance 800/9; a threshold of half that variance moves
    // each pixel halfway to the mean: 40 -> 26.67 (27), 10 -> 11.67 (12); windows without it are flat
    filter.threshold = 400.0 / 9;
    filter.filterImage(in, out);
    byte[] expected = {
        10, 10, 10, 10, 10,
        10, 12, 12, 12, 10,
        10, 12, 27, 12, 10,
        10, 12, 12, 12, 10,
        10, 10, 10, 10, 10};
    assertArrayEquals(expected, out.data);
  }

  @Test public void borderPixelsUseTheClippedWindowAndTypesDispatch() {
    FloatRaster in = new FloatRaster(3, 3);
    in.set(0, 0, 4);
    FloatRaster out = new FloatRaster(3, 3);
    in.setOrigin(5, 6);
    AdaptiveSmoothFilter filter = new AdaptiveSmoothFilter(1, 1);
    filter.threshold = 1.5;
    filter.filterImage(in, out);
    // corner window {4, 0, 0, 0}: mean 1, variance 3 -> 4 - 0.5 * (4 - 1)
    assertEquals(2.5f, out.get(0, 0), 1e-6f);
    assertEquals(0f, out.get(2, 2), 0f);
    assertEquals(5, out.originX);
    assertEquals(6, out.originY);

    // 16-bit values are read unsigned; a threshold at or above the variance gives the mean
    UnsignedShortRaster wide = new UnsignedShortRaster(1, 2);
    wide.setValue(0, 0, 60000);
    wide.setValue(0, 1, 40000);
    UnsignedShortRaster wideOut = new UnsignedShortRaster(1, 2);
    filter.threshold = 1e9;
    filter.filterImage(wide, wideOut);
    assertEquals(50000, wideOut.getValue(0, 0));

    try {
      filter.filterImage(new BytePlane(3, 3), new BytePlane(3, 3));
      org.junit.Assert.fail("signed bytes are not filtered");
    } catch (IllegalArgumentException expected) {
    }
  }
}
