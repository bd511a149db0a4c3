package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WindowSumsTest {
  /** Gradients of a corner at (2, 2) of a 7x7 image: edges along column 2 and row 2 from the corner on. */
  private static void corner(int[] gx, int[] gy) {
    for (int i = 2; i < 7; i++) {
      gx[i * 7 + 2] = 10;
      gy[2 * 7 + i] = 10;
    }
  }

  private static void check(FloatRaster out) {
    // 3x3 windows: at (2, 2) xx = 200, yy = 200, xy = 100; at (3, 3) xx = yy = 300, xy = 100
    assertEquals(200 * 200 - 100 * 100, out.get(2, 2), 0f);
    assertEquals(300 * 300 - 100 * 100, out.get(3, 3), 0f);
    assertEquals(0f, out.get(2, 5), 0f); // only the edge along column 2 in the window
    assertEquals(0f, out.get(5, 5), 0f);
    assertEquals(-1f, out.get(0, 3), 0f); // the border (radius 1) is not written
    assertEquals(-1f, out.get(3, 6), 0f);
  }

  @Test public void boxWindowSumsOfGradientProductsScoreTheCorner() {
    int[] gx = new int[49], gy = new int[49];
    corner(gx, gy);

    FloatRaster fx = new FloatRaster(7, 7), fy = new FloatRaster(7, 7);
    for (int i = 0; i < 49; i++) { fx.data[i] = gx[i]; fy.data[i] = gy[i]; }
    SlidingWindowCorrelation floats = new SlidingWindowCorrelation(1, (xx, xy, yy) -> xx * yy - xy * xy);
    FloatRaster out = new FloatRaster(7, 7);
    java.util.Arrays.fill(out.data, -1);
    floats.accumulate(fx, fy, out);
    check(out);
    assertEquals(1, floats.size());

    PlaneD sx = new PlaneD(7, 7), sy = new PlaneD(7, 7);
    for (int i = 0; i < 49; i++) { sx.data[i] = (short) gx[i]; sy.data[i] = (short) gy[i]; }
    StereoCostAggregator shorts = new StereoCostAggregator(1, (xx, xy, yy) -> (float) xx * yy - (float) xy * xy);
    FloatRaster outS = new FloatRaster(7, 7);
    java.util.Arrays.fill(outS.data, -1);
    shorts.accumulate(sx, sy, outS);
    check(outS);
    // a second, larger image resizes the sums
    shorts.accumulate(new PlaneD(9, 8), new PlaneD(9, 8), outS);
    assertEquals(0f, outS.get(4, 4), 0f);
  }
}
