package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Random;
import org.junit.Test;

public class CornerTreeTest {
  // the 16 pixels of a circle of radius 3, in order around it
  private static final int[][] RING = {{0, -3}, {1, -3}, {2, -2}, {3, -1}, {3, 0}, {3, 1}, {2, 2}, {1, 3},
      {0, 3}, {-1, 3}, {-2, 2}, {-3, 1}, {-3, 0}, {-3, -1}, {-2, -2}, {-1, -3}};

  private static FloatTreeEvaluator evaluator(FloatRaster image, float threshold) {
    FloatTreeEvaluator tree = new FloatTreeEvaluator(threshold);
    tree.values = image.data;
    tree.offsets = new int[16];
    for (int k = 0; k < 16; k++) tree.offsets[k] = RING[k][1] * image.stride + RING[k][0];
    return tree;
  }

  private static FloatRaster image(float center, float[] ring) {
    FloatRaster image = new FloatRaster(7, 7);
    image.set(3, 3, center);
    for (int k = 0; k < 16; k++) image.set(3 + RING[k][0], 3 + RING[k][1], ring[k]);
    return image;
  }

  @Test public void aDarkDotOnABrightGroundIsACorner() {
    float[] ring = new float[16];
    java.util.Arrays.fill(ring, 200);
    FloatRaster image = image(50, ring);
    assertEquals(1, evaluator(image, 20).evaluate(image.index(3, 3)));
    java.util.Arrays.fill(ring, 0);
    image = image(50, ring);
    assertEquals(-1, evaluator(image, 20).evaluate(image.index(3, 3)));
    assertEquals(20f, ((FloatTreeEvaluator) evaluator(image, 20).newInstance()).threshold, 0f);
  }

  /** 1 / -1 exactly when twelve ring-consecutive samples are strictly above / below the thresholds. */
  @Test public void theTreeFindsEveryTwelveLongRun() {
    Random random = new Random(7);
    float[] levels = {8, 9, 10, 11, 12}; // centre 10, threshold 1: 9 and 11 sit on the thresholds
    for (int trial = 0; trial < 20000; trial++) {
      float[] ring = new float[16];
      int bias = random.nextInt(3);
      for (int k = 0; k < 16; k++) {
        int r = random.nextInt(10);
        ring[k] = r < 7 ? (bias == 0 ? 12 : bias == 1 ? 8 : levels[random.nextInt(5)]) : levels[random.nextInt(5)];
      }
      FloatRaster image = image(10, ring);
      assertEquals(java.util.Arrays.toString(ring), expected(ring, 9, 11), evaluator(image, 1).evaluate(image.index(3, 3)));
    }
  }

  private static int expected(float[] ring, float low, float high) {
    for (int start = 0; start < 16; start++) {
      boolean up = true, down = true;
      for (int k = 0; k < 12; k++) {
        float v = ring[(start + k) % 16];
        up &= v > high;
        down &= v < low;
      }
      if (up) return 1;
      if (down) return -1;
    }
    return 0;
  }
}
