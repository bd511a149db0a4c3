package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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
    // three steps needed, but at most three levels in all: two steps of 2.83 each
    assertArrayEquals(new double[] {1, Math.sqrt(8), 8},
        KernelFactory.create(100, 80, 0.45, 0, 10, 3, FloatRaster.class).scales, 1e-9);

    InputHolder<FloatRaster> blurred = KernelFactory.create(100, 80, 0.5, 1.5, 10, 10, FloatRaster.class);
    assertTrue(blurred instanceof AsymmetricKernel);
    double sigma = Math.sqrt(3) * 1.5;   // sqrt(scale^-2 - 1) times the tolerance
    assertArrayEquals(new double[] {sigma, sigma, sigma, sigma}, ((AsymmetricKernel<FloatRaster>) blurred).sigmas, 1e-9);

    assertArrayEquals(new double[] {1}, KernelFactory.create(100, 80, 1, 0, 10, 4, FloatRaster.class).scales, 0);
    assertThrows(IllegalArgumentException.class, () -> KernelFactory.create(100, 80, 1.5, 0, 10, 4, FloatRaster.class));
  }
  /** A 64x64 ramp 2x + 3y: blurring keeps a ramp, so each level's gradient is the ramp's slope in that level's pixels. */
  @Test public void scaleSpaceGradientsFollowTheLevelsPixelSize() {
    FloatRaster ramp = new FloatRaster(64, 64);
    for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) ramp.set(x, y, 2 * x + 3 * y);
    Grid grid = new Grid(0, 1, 2, 1.0);
    grid.push(ramp);
    GridInterpolator derivatives = new GridInterpolator();
    derivatives.load(grid);
    derivatives.fillCells(grid);

    assertEquals(2f, derivatives.getCellX((byte) 0, (byte) 1).get(32, 32), 1e-3f);
    assertEquals(3f, derivatives.getCellY((byte) 0, (byte) 1).get(32, 32), 1e-3f);
    GridInterpolator.GridSample nearest = derivatives.findNearest(2.8); // row 1, column 0: blur 2^1.5
    assertEquals(2.0, nearest.sampleX, 0); // a pixel of row 1 spans two input pixels
    assertEquals(4f, nearest.inputVector.get(16, 16), 1e-3f);
    assertEquals(6f, nearest.outputVector.get(16, 16), 1e-3f);
  }

  /** A bright Gaussian blob of sigma 4 is found at its centre, near its own scale, as a bright point (set 0). */
  @Test public void aBrightBlobIsDetectedAtItsCentreAndScale() {
    FloatRaster image = new FloatRaster(80, 64);
    for (int y = 0; y < 64; y++)
      for (int x = 0; x < 80; x++)
        image.set(x, y, 20 + 200 * (float) Math.exp(-((x - 40) * (x - 40) + (y - 30) * (y - 30)) / 32.0));
    ChannelInputSink<FloatRaster> detector =
        new ChannelInputSink<>(new Grid(0, 2, 3, 1.6), new SourceInfo(1, 10), FloatRaster.class);
    detector.process(image);

    int found = -1;
    for (int i = 0; i < detector.getCount(); i++)
      if (Math.hypot(detector.getPoint(i).x - 40, detector.getPoint(i).y - 30) < 1.5) found = i;
    assertTrue(found >= 0);
    assertEquals(4.0, detector.getY(found), 1.0);
    assertEquals(0, detector.mapIndex(found));

    // an integer image is read through a float copy; a threshold above the response finds nothing
    ByteImage bytes = new ByteImage(80, 64);
    SampleCopier.copy(image, bytes);
    ChannelInputSink<ByteImage> strict = new ChannelInputSink<>(new Grid(0, 2, 3, 1.6), new SourceInfo(1000, 10), ByteImage.class);
    strict.process(bytes);
    assertEquals(0, strict.getCount());
  }
}
