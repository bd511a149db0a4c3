package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class CornerIntensityTest {
  @Test public void theSmoothedGradientProductsPeakWhereTwoEdgesMeet() {
    // gradients of a corner at (2, 2): an edge across x along column 2 and one across y along row 2, each
    // running from the corner to the image border
    PlaneD dx = new PlaneD(5, 5), dy = new PlaneD(5, 5);
    for (int i = 2; i < 5; i++) {
      dx.setValue(2, i, 10);
      dy.setValue(i, 2, 10);
    }
    // determinant of the smoothed matrix [[xx, xy], [xy, yy]]: zero on a plain edge
    CovarianceComputer tensor = new CovarianceComputer(1, (xx, xy, yy) -> (float) xx * yy - (float) xy * xy);
    FloatRaster out = new FloatRaster();
    tensor.accumulate(dx, dy, out);
    // Gaussian weights 135, 1000, 135 (sigma 1/2), rows first: xx 71, yy 70, xy 62 at the corner
    assertEquals(71 * 70 - 62 * 62, out.get(2, 2), 0f);
    assertEquals(0f, out.get(2, 4), 0f);
    assertEquals(0f, out.get(4, 2), 0f);
    assertEquals(0f, out.get(0, 0), 0f);
    for (float v : out.data) assertEquals(true, v <= out.get(2, 2));

    assertThrows(IllegalArgumentException.class, () -> tensor.accumulate(dx, new PlaneD(4, 5), out));
  }
}
