package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OrientationTest {
  private static FloatRaster ramp(int ax, int ay) {
    FloatRaster image = new FloatRaster(11, 11);
    for (int y = 0; y < 11; y++)
      for (int x = 0; x < 11; x++)
        image.set(x, y, 50 + ax * x + ay * y);
    return image;
  }

  @Test public void theAngleFacesTheBrighterSide() {
    PhaseAngleMap estimator = new PhaseAngleMap(1.0, 1);
    estimator.setValue(2.0); // object radius 2: a 5x5 region
    estimator.image = ramp(1, 0);
    assertEquals(0, estimator.combine(5, 5), 1e-6);
    estimator.image = ramp(0, 1); // y grows downwards
    assertEquals(Math.PI / 2, estimator.combine(5, 5), 1e-6);
    estimator.image = ramp(-1, -1);
    assertEquals(-3 * Math.PI / 4, estimator.combine(5.2, 4.8), 1e-6);
  }

  @Test public void copiesKeepTheRadiusAndRegionsAreClippedAtTheBorder() {
    PhaseAngleMap estimator = new PhaseAngleMap(2.0, 1);
    estimator.setValue(1.5); // radius ceil(1.5 * 2) = 3
    PhaseAngleMap copy = (PhaseAngleMap) estimator.copy();
    assertEquals(3, copy.radius);
    copy.image = ramp(0, 1);
    // at the top edge only rows 0..3 are read; the angle still points down the ramp
    assertEquals(Math.PI / 2, copy.combine(5, 0), 1e-6);
    assertEquals(0, copy.region.y0);
    assertEquals(4, copy.region.y1);
  }

  @Test public void theStrongestWindowOfGradientDirectionsGivesTheAngle() {
    // 5x5 gradients: most point at pi/4, a few at pi
    PlaneD dx = new PlaneD(5, 5), dy = new PlaneD(5, 5);
    for (int i = 0; i < 25; i++) {
      boolean few = i % 5 == 0;
      dx.data[i] = (short) (few ? -10 : 10);
      dy.data[i] = (short) (few ? 0 : 10);
    }
    for (boolean weighted : new boolean[] {false, true}) {
      PhaseEstimator estimator = new PhaseEstimator(1.0, 16, Math.PI / 2, weighted);
      estimator.setValue(2.0);
      estimator.imageX = dx;
      estimator.imageY = dy;
      assertEquals(Math.PI / 4, estimator.combine(2, 2), 1e-9);
      PhaseEstimator copy = (PhaseEstimator) estimator.copy();
      copy.imageX = dx;
      copy.imageY = dy;
      assertEquals(Math.PI / 4, copy.combine(2, 2), 1e-9);
    }
  }

  /** Gradient (gx, gy) of pixel i of a 5x5 window: most point at pi/4, the first column at pi. */
  private static int gx(int i) { return i % 5 == 0 ? -10 : 10; }
  private static int gy(int i) { return i % 5 == 0 ? 0 : 10; }

  @Test public void theLongestBinOfTheDirectionHistogramGivesTheAngle() {
    FloatRaster fx = new FloatRaster(5, 5), fy = new FloatRaster(5, 5);
    PlaneD sx = new PlaneD(5, 5), sy = new PlaneD(5, 5);
    IntPixelBuffer ix = new IntPixelBuffer(5, 5), iy = new IntPixelBuffer(5, 5);
    for (int i = 0; i < 25; i++) {
      fx.data[i] = gx(i); fy.data[i] = gy(i);
      sx.data[i] = (short) gx(i); sy.data[i] = (short) gy(i);
      ix.data[i] = gx(i); iy.data[i] = gy(i);
    }
    for (boolean weighted : new boolean[] {false, true}) {
      PhaseHistogram phase = new PhaseHistogram(2, 8, weighted);
      phase.inputX = fx; phase.inputY = fy;
      assertEquals(Math.PI / 4, phase.combine(2, 2), 1e-9);
      HistogramBase<PlaneD> shorts = (HistogramBase<PlaneD>) new OrientationHistogram(2, 8, weighted).copy();
      shorts.inputX = sx; shorts.inputY = sy;
      assertEquals(Math.PI / 4, shorts.combine(2, 2), 1e-9);
      OrientationAggregator ints = new OrientationAggregator(2, 8, weighted);
      ints.inputX = ix; ints.inputY = iy;
      assertEquals(Math.PI / 4, ints.combine(2, 2), 1e-9);
    }
  }

  @Test public void theGaussianWeightsFavourGradientsNearTheCentre() {
    // strong gradients (pi/2) at the window's corners, weak ones (0) in its inner 3x3
    FloatRaster fx = new FloatRaster(5, 5), fy = new FloatRaster(5, 5);
    for (int y = 1; y < 4; y++)
      for (int x = 1; x < 4; x++)
        fx.set(x, y, 10);
    for (int c : new int[] {0, 4, 20, 24}) fy.data[c] = 100;
    PhaseHistogram plain = new PhaseHistogram(2, 8, false);
    plain.inputX = fx; plain.inputY = fy;
    assertEquals(Math.PI / 2, plain.combine(2, 2), 1e-9);
    PhaseHistogram weighted = new PhaseHistogram(2, 8, true); // sigma 1: corners weigh e^-4
    weighted.inputX = fx; weighted.inputY = fy;
    assertEquals(0, weighted.combine(2, 2), 1e-9);
  }
}
