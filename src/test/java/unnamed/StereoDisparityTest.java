package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class StereoDisparityTest {
  /** Costs of one image row: slice row x, column d holds |left[x] - right[x - d]| (d <= x). */
  static RasterStack<UnsignedShortRaster> costs(int[] left, int[] right, int range) {
    UnsignedShortRaster slice = new UnsignedShortRaster(range, left.length);
    for (int x = 0; x < left.length; x++) {
      for (int d = 0; d < range; d++) {
        slice.setValue(d, x, d <= x ? Math.abs(left[x] - right[x - d]) : 0xFFFF);
      }
    }
    return new RasterStack<>(slice);
  }

  @Test public void disparityOfARowShiftedByTwo() {
    int[] left = {10, 50, 90, 30, 70, 20, 60, 40};
    int[] right = {90, 30, 70, 20, 60, 40, 0, 0};
    RasterStack<UnsignedShortRaster> costs = costs(left, right, 4);
    ByteImage disparity = new ByteImage(1, 1);
    new SemiGlobalMatcher().compute(costs, costs, disparity);
    // The first two pixels see no right pixel two to their left: the left-right check rejects them (marker 4 = range).
    assertArrayEquals(new byte[] {4, 4, 2, 2, 2, 2, 2, 2}, java.util.Arrays.copyOf(disparity.data, 8));
  }

  @Test public void costLimitWithoutTheLeftRightCheckAndTooWideARange() {
    int[] left = {10, 50, 90, 30, 70, 20, 60, 40};
    int[] right = {90, 30, 70, 20, 60, 40, 0, 0};
    RasterStack<UnsignedShortRaster> costs = costs(left, right, 4);
    SemiGlobalMatcher matcher = new SemiGlobalMatcher();
    matcher.setConsistencyThreshold(-1);
    matcher.setMaxCost(30);
    ByteImage disparity = new ByteImage(1, 1);
    matcher.compute(costs, costs, disparity);
    // no left-right check: pixel 1 keeps its best (cost 20); pixel 0's best costs 80 > 30 and is rejected
    assertArrayEquals(new byte[] {4, 0, 2, 2, 2, 2, 2, 2}, java.util.Arrays.copyOf(disparity.data, 8));

    assertThrows(IllegalArgumentException.class,
        () -> new SemiGlobalMatcher().compute(costs(left, right, 300), costs(left, right, 300), new ByteImage(1, 1)));
  }

  /** Correlation scores of one row (higher is better): disparity d of column x at d * width + x. */
  static float[] scores(int[] left, int[] right, int range) {
    float[] chunk = new float[range * left.length];
    for (int d = 0; d < range; d++) {
      for (int x = 0; x < left.length; x++) {
        chunk[d * left.length + x] = d <= x ? -Math.abs(left[x] - right[x - d]) : -1000;
      }
    }
    return chunk;
  }

  static int[] row(ByteImage image) {
    int[] values = new int[image.width];
    for (int x = 0; x < image.width; x++) values[x] = image.get(x, 0);
    return values;
  }

  @Test public void highestCorrelationPicksTheShiftAndFlatScoresAreRejected() {
    int[] right = {10, 50, 20, 80, 30, 60, 40, 90};
    int[] left = {10, 10, 10, 50, 20, 80, 30, 60};
    ByteImage disparity = new ByteImage(8, 1);
    BufferWriter<float[], ByteImage> select = new PeakTracker.ByteTracker(-1, 0.1).slice();
    select.fill(disparity, null, 0, 3, 1);
    select.writeAt(0, scores(left, right, 4));
    assertArrayEquals(new int[] {0, 1, 2, 2, 2, 2, 2, 2}, row(disparity));

    // No disparity is clearly better than the others: from column 2 on (three or more candidates) none is kept.
    select.writeAt(0, new float[4 * 8]);
    assertArrayEquals(new int[] {0, 0, 4, 4, 4, 4, 4, 4}, row(disparity));
  }
  /** The 5x5 census: one bit per other window pixel, in row order, set where it is brighter than the centre. */
  @Test public void censusTransformMarksTheBrighterNeighbours() {
    ByteImage image = new ByteImage(5, 5);
    image.set(2, 2, 50);
    image.set(0, 0, 100); // bit 0
    image.set(3, 2, 60); // bit 12: the centre row's first bits are 10, 11, then 12 right of the centre
    image.set(4, 4, 100); // bit 23
    IntPixelBuffer census = new IntPixelBuffer(1, 1);
    new ScalarAccumulator<ByteImage>(null, ByteImage.class).process(image, census);
    assertEquals(5, census.width);
    assertEquals(1 | 1 << 12 | 1 << 23, census.getValue(2, 2));
    assertEquals(0, census.getValue(0, 0)); // no border rule: the outer two rows and columns are left at 0

    ScalarAccumulator<ByteImage> bordered = new ScalarAccumulator<>(new AbstractGridModel<ByteImage>() {
      @Override public int computeValue(int x, int y) { return 255; }
      @Override public void storeValue(int x, int y, int value) { }
    }, ByteImage.class);
    bordered.process(image, census);
    assertEquals(1 | 1 << 12 | 1 << 23, census.getValue(2, 2));
    // at (0, 0) the window pixels above and left of the image read 255
    assertEquals(0xFFF | 1 << 14 | 1 << 15 | 1 << 19 | 1 << 20, census.getValue(0, 0));
  }
}
