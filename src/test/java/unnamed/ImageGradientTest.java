package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import boofcv.core.image.border.BorderIndex1D_Extend;
import org.junit.Test;

public class ImageGradientTest {
  /** A 5x5 grey image whose pixel (x, y) is 10x + 3y. */
  static ByteImage ramp() {
    ByteImage image = new ByteImage(5, 5);
    for (int y = 0; y < 5; y++) {
      for (int x = 0; x < 5; x++) {
        image.setValue(x, y, 10 * x + 3 * y);
      }
    }
    return image;
  }

  @Test public void sobelGradientOfARampInsideTheImage() {
    SobelKernel sobel = new SobelKernel(null);
    sobel.setImage(ramp());
    assertTrue(sobel.inBounds(2, 2));
    assertFalse(sobel.inBounds(0, 2));
    Gradient g = sobel.computeGradient(2, 2);
    // Rows of (x+1) - (x-1) = 20 and columns of (y+1) - (y-1) = 6, each three weighed 1, 2, 1.
    assertEquals(80, g.dx);
    assertEquals(24, g.dy);
  }

  @Test public void sobelAtTheBorderReadsOutsidePixelsFromTheBorderModel() {
    AbstractGridModel<ByteImage> clamp = new AbstractGridModel<ByteImage>() {
      @Override public int computeValue(int x, int y) {
        return grid.getValue(Math.max(0, Math.min(grid.width - 1, x)), Math.max(0, Math.min(grid.height - 1, y)));
      }

      @Override public void storeValue(int x, int y, int value) {
      }
    };
    SobelKernel sobel = new SobelKernel(clamp);
    sobel.setImage(ramp());
    assertTrue(sobel.inBounds(0, 0));
    Gradient g = sobel.computeGradient(0, 0);
    // Clamped: column -1 reads column 0 and row -1 reads row 0, so each difference spans one pixel.
    assertEquals(40, g.dx);
    assertEquals(12, g.dy);
  }

  /** Integral image of a 20x20 image that is 0 but for column 10, which is 1: (x, y) holds the sum up to and including it. */
  static FloatRaster integralOfALine() {
    FloatRaster ii = new FloatRaster(20, 20);
    for (int y = 0; y < 20; y++) {
      for (int x = 0; x < 20; x++) {
        float pixel = x == 10 ? 1f : 0f;
        float left = x > 0 ? ii.get(x - 1, y) : 0f;
        float up = y > 0 ? ii.get(x, y - 1) : 0f;
        float diagonal = x > 0 && y > 0 ? ii.get(x - 1, y - 1) : 0f;
        ii.set(x, y, pixel + left + up - diagonal);
      }
    }
    return ii;
  }

  @Test public void secondDerivativeBoxFilterOfAVerticalLine() {
    FloatRaster out = new FloatRaster(20, 20);
    java.util.Arrays.fill(out.data, Float.NaN);
    WaveletKernels.filterHorizontal(integralOfALine(), out, 9);
    // 9x5 box minus 3 times its 3x5 middle: on the line 5 - 15, beside it in an outer third 5, away from it 0.
    assertEquals(-10f, out.get(10, 10), 0f);
    assertEquals(5f, out.get(13, 10), 0f);
    assertEquals(5f, out.get(7, 10), 0f);
    assertEquals(0f, out.get(15, 10), 0f);
    // the border the box doesn't fit in keeps what it held
    assertTrue(Float.isNaN(out.get(2, 10)));
    assertTrue(Float.isNaN(out.get(10, 2)));

    WaveletKernels.filterVertical(integralOfALine(), out, 9);
    // the vertical filter (5 wide, 9 tall) sees the line as constant: 9 - 3 * 3
    assertEquals(0f, out.get(10, 10), 0f);
  }

  /** Integral image of a 12x12 image that is 0 left of column 6 and 1 from there on. */
  static FloatRaster integralOfAStepEdge() {
    FloatRaster integral = new FloatRaster(12, 12);
    for (int y = 0; y < 12; y++) {
      for (int x = 0; x < 12; x++) {
        integral.set(x, y, (y + 1) * Math.max(0, x - 5));
      }
    }
    return integral;
  }

  @Test public void integralGradientsAcrossAStepEdge() {
    FloatRaster integral = integralOfAStepEdge();
    double[] gx = new double[16];
    double[] gy = new double[16];
    // Centred differences, window 5: two columns each side of the pixel, five rows.
    RasterHelper.samplePoints(integral, 4, 4, 1, 4, 4, false, gx, gy);
    float[] fx = new float[16];
    float[] fy = new float[16];
    RasterHelper.haarFeatures(integral, 4, 4, 1, 4, 4, fx, fy);
    for (int i = 0; i < 16; i++) {
      assertEquals(new double[] {5, 10, 10, 5}[i % 4], gx[i], 1e-9);
      assertEquals(0, gy[i], 1e-9);
      assertEquals(gx[i], fx[i], 1e-6);
      assertEquals(0, fy[i], 1e-6);
    }
    // Haar wavelets, window 4: the halves x-2..x-1 and x..x+1, four rows.
    RasterHelper.samplePoints(integral, 4, 4, 1, 4, 4, true, gx, gy);
    assertEquals(0, gx[0], 1e-9);
    assertEquals(4, gx[1], 1e-9);
    assertEquals(8, gx[2], 1e-9);
    assertEquals(4, gx[3], 1e-9);
  }

  @Test public void integralGradientIsZeroWhereTheWindowLeavesTheImage() {
    double[] gx = new double[4];
    double[] gy = new double[4];
    RasterHelper.samplePoints(integralOfAStepEdge(), 6, 0, 1, 2, 4, false, gx, gy);
    // Rows 0 and 1 are too close to the top for a window of radius 2.
    assertEquals(0, gx[0] + gx[1] + gx[2] + gx[3], 1e-9);
  }

  /** Gradient images of f = x^2 + 3xy + 2y^2: dX = 2x + 3y, dY = 3x + 4y, so fxx = 2, fxy = 3, fyy = 4. */
  static FloatRaster[] quadraticGradient() {
    FloatRaster dx = new FloatRaster(6, 5), dy = new FloatRaster(6, 5);
    for (int y = 0; y < 5; y++) {
      for (int x = 0; x < 6; x++) {
        dx.set(x, y, 2 * x + 3 * y);
        dy.set(x, y, 3 * x + 4 * y);
      }
    }
    return new FloatRaster[] {dx, dy};
  }

  @Test public void hessianFromGradientWithSobelAndAClampedBorder() {
    FloatRaster[] g = quadraticGradient();
    FloatRaster xx = new FloatRaster(6, 5), yy = new FloatRaster(6, 5), xy = new FloatRaster(6, 5);
    Blend.blendFloatClamped(g[0], g[1], xx, yy, xy, new FloatBorderGrid(BorderIndex1D_Extend::new));
    assertEquals(2f, xx.get(3, 2), 1e-5f);
    assertEquals(3f, xy.get(3, 2), 1e-5f);
    assertEquals(4f, yy.get(3, 2), 1e-5f);
    // At the corner the missing neighbours repeat the edge pixel, so each difference spans one pixel, not two.
    assertEquals(1f, xx.get(0, 0), 1e-5f);
    assertEquals(1.5f, xy.get(0, 0), 1e-5f);
    assertEquals(2f, yy.get(5, 4), 1e-5f);
  }

  @Test public void hessianWithoutBorderLeavesTheEdgePixels() {
    FloatRaster[] g = quadraticGradient();
    PlaneD dx = new PlaneD(6, 5), dy = new PlaneD(6, 5);
    for (int y = 0; y < 5; y++) {
      for (int x = 0; x < 6; x++) {
        dx.setValue(x, y, (int) g[0].get(x, y));
        dy.setValue(x, y, (int) g[1].get(x, y));
      }
    }
    PlaneD xx = new PlaneD(6, 5), yy = new PlaneD(6, 5), xy = new PlaneD(6, 5);
    Blend.blendDouble(dx, dy, xx, yy, xy, null);
    // Integer Prewitt weights are whole: three rows (columns) of a two-pixel difference.
    assertEquals(12, xx.getValue(2, 2));
    assertEquals(18, xy.getValue(2, 2));
    assertEquals(24, yy.getValue(4, 3));
    assertEquals(0, xx.getValue(0, 2));
    assertEquals(0, yy.getValue(2, 4));

    FloatRaster fxx = new FloatRaster(6, 5), fyy = new FloatRaster(6, 5), fxy = new FloatRaster(6, 5);
    Blend.blendFloatTiled(g[0], g[1], fxx, fyy, fxy, null);
    assertEquals(2f, fxx.get(1, 1), 1e-5f);
    assertEquals(3f, fxy.get(1, 1), 1e-5f);
    assertEquals(4f, fyy.get(1, 1), 1e-5f);
    assertEquals(0f, fyy.get(1, 0), 0f);
  }

  @Test(expected = IllegalArgumentException.class) public void hessianNeedsImagesOfOneShape() {
    FloatRaster[] g = quadraticGradient();
    Blend.blendFloat(g[0], g[1], new FloatRaster(6, 5), new FloatRaster(5, 5), new FloatRaster(6, 5), null);
  }

  @Test public void blockEdgeSamplesCarryTheGradientAngle() {
    // An 8x8 image cut into 4x4 blocks; the block at (4, 0) holds edge pixels at (5, 1) and (6, 3).
    ByteImage edges = new ByteImage(8, 8);
    edges.setValue(5, 1, 1);
    edges.setValue(6, 3, 1);
    edges.setValue(1, 1, 1); // in another block
    PlaneD dx = new PlaneD(8, 8), dy = new PlaneD(8, 8);
    dx.setValue(5, 1, 7);
    dy.setValue(6, 3, -5);
    ImageBlockProcessor blocks = new ImageBlockProcessor(4, 10, null);
    blocks.processBlock(edges.index(4, 0), 4, 0, dx, dy, edges);
    assertEquals(2, blocks.samples.size());
    OrientedPoint a = blocks.samples.get(0), b = blocks.samples.get(1);
    assertEquals(5f, a.x, 0f);
    assertEquals(1f, a.y, 0f);
    assertEquals(0f, a.angle, 1e-6f); // gradient along x: the edge's normal is horizontal
    assertEquals(6f, b.x, 0f);
    assertEquals(3f, b.y, 0f);
    assertEquals((float) (Math.PI / 2), b.angle, 1e-6f); // no x gradient: the normal is vertical
  }
}
