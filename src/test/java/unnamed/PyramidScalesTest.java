package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PyramidScalesTest {
  /** Levels shrink the 100x80 input until its smaller side is 10 pixels: 80/10 = 8 = 2^3, so scales 1, 2, 4, 8. */
  @Test public void levelScalesReachTheSmallestSize() {
    InputHolder<FloatRaster> free = KernelFactory.create(100, 80, 0, 0, 10, 4, FloatRaster.class);
    assertArrayEquals(new double[] {1, 2, 4, 8}, free.scales, 1e-9);

    // a given scale fixes the number of levels (at most the maximum), then is adjusted to end at the smallest size
    InputHolder<FloatRaster> given = KernelFactory.create(100, 80, 0.45, 0, 10, 10, FloatRaster.class);
    assertArrayEquals(new double[] {1, 2, 4, 8}, given.scales, 1e-9);

    InputHolder<FloatRaster> blurred = KernelFactory.create(100, 80, 0.5, 1.5, 10, 10, FloatRaster.class);
    assertTrue(blurred instanceof AsymmetricKernel);
    double sigma = Math.sqrt(3) * 1.5;   // sqrt(scale^-2 - 1) times the tolerance
    assertArrayEquals(new double[] {sigma, sigma, sigma, sigma}, ((AsymmetricKernel<FloatRaster>) blurred).sigmas, 1e-9);

    assertArrayEquals(new double[] {1}, KernelFactory.create(100, 80, 1, 0, 10, 4, FloatRaster.class).scales, 0);
    assertThrows(IllegalArgumentException.class, () -> KernelFactory.create(100, 80, 1.5, 0, 10, 4, FloatRaster.class));
  }
}
