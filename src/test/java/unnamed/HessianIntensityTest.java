package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HessianIntensityTest {
  @Test public void innerAndBorderPathsGiveTheSameBlobResponse() {
    int n = 30;
    FloatRaster grey = new FloatRaster(n, n);
    for (int y = 12; y < 18; y++) {
      for (int x = 12; x < 18; x++) {
        grey.set(x, y, 100);
      }
    }
    FloatRaster integral = new FloatRaster(n, n);
    for (int y = 0; y < n; y++) {
      float row = 0;
      for (int x = 0; x < n; x++) {
        row += grey.get(x, y);
        integral.set(x, y, row + (y > 0 ? integral.get(x, y - 1) : 0));
      }
    }
    FloatRaster intensity = new FloatRaster(n, n);
    TileRenderer.fillDiagonalR(integral, 1, 9, intensity);
    TileRenderer.fillBlocksR(integral, 1, 9, intensity, null, null, null);

    // the same pixels again, each through the border path (box sums clipped at the image's edge)
    KernelSet xx = WaveletKernels.makeSecondDerivKernelA(9, null);
    KernelSet yy = WaveletKernels.makeSecondDerivKernelB(9, null);
    KernelSet xy = WaveletKernels.makeCheckerKernel(9, null);
    FloatRaster check = new FloatRaster(n, n);
    for (int y = 6; y < 24; y++) {
      TileRenderer.fillRowsR(1, n, integral, check, xx, yy, xy, 1f / 81, n, y);
      for (int x = 6; x < 24; x++) {
        assertEquals("(" + x + "," + y + ")", check.get(x, y), intensity.get(x, y), 1e-3f);
      }
    }
    // a bright blob: the strongest response is at its centre
    float best = -Float.MAX_VALUE;
    int bx = -1, by = -1;
    for (int y = 0; y < n; y++) {
      for (int x = 0; x < n; x++) {
        if (intensity.get(x, y) > best) { best = intensity.get(x, y); bx = x; by = y; }
      }
    }
    assertTrue(best > 0);
    assertEquals(14.5, bx, 1);
    assertEquals(14.5, by, 1);
  }
}
