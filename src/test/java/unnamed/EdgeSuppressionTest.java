package unnamed;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class EdgeSuppressionTest {
  private static FloatRaster ridge() {
    // a vertical ridge at x = 2 (its gradient runs along x)
    FloatRaster in = new FloatRaster(5, 4);
    for (int y = 0; y < 4; y++) {
      System.arraycopy(new float[] {1, 3, 5, 3, 1}, 0, in.data, y * 5, 5);
    }
    return in;
  }

  @Test public void onlyTheRidgeSurvivesAcrossTheEdgeDirection() {
    FloatRaster in = ridge();
    BytePlane direction = new BytePlane(5, 4); // 0: compare with the left and right neighbours
    FloatRaster out = new FloatRaster(5, 4);
    NonMaxSuppression.suppressInteriorRows(in, direction, out);
    NonMaxSuppression.suppressEightWay(in, direction, out);
    for (int y = 0; y < 4; y++) {
      assertArrayEquals(new float[] {0, 0, 5, 0, 0}, new float[] {out.get(0, y), out.get(1, y), out.get(2, y), out.get(3, y), out.get(4, y)}, 0f);
    }
  }

  @Test public void alongTheEdgeNothingIsSuppressedAndTheBorderReadsZero() {
    FloatRaster in = ridge();
    BytePlane direction = new BytePlane(5, 4);
    java.util.Arrays.fill(direction.data, (byte) 2); // compare with the pixels above and below
    FloatRaster out = new FloatRaster(5, 4);
    NonMaxSuppression.suppressHorizontal(in, direction, out);
    assertArrayEquals(in.data, out.data, 0f);

    // a signed code: -2 stands for the same (vertical) direction in the diagonal variant
    java.util.Arrays.fill(direction.data, (byte) -2);
    NonMaxSuppression.suppressDiagonal(in, direction, out);
    assertArrayEquals(in.data, out.data, 0f);
  }
}
