package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

public class SegmentationEdgesTest {
  @Test public void eachPixelIsJoinedToItsRightAndLowerNeighbourByTheirDifference() {
    ByteImage image = new ByteImage(3, 2);
    int[] values = {10, 20, 250, 0, 25, 255};
    for (int i = 0; i < 6; i++) image.setValue(i % 3, i / 3, values[i]);
    ObjectPool<EdgeTypes.Edge> edges = new ObjectPool<>(EdgeTypes.Edge::new);
    EdgeDetector<ByteImage> builder = new EdgeBuilder();
    builder.buildEdges(image, edges);

    Map<String, Float> weights = new HashMap<>();
    for (int i = 0; i < edges.size(); i++) {
      EdgeTypes.Edge e = edges.get(i);
      weights.put(e.from + "-" + e.to, e.weight);
    }
    Map<String, Float> expected = new HashMap<>();
    expected.put("0-1", 10f);
    expected.put("1-2", 230f);
    expected.put("0-3", 10f);
    expected.put("1-4", 5f);
    expected.put("2-5", 5f);
    expected.put("3-4", 25f);
    expected.put("4-5", 230f);
    assertEquals(expected, weights);
  }

  /** Left half 10, right half 200, one pixel of 60 inside the left half. */
  private static ByteImage halves() {
    ByteImage image = new ByteImage(6, 4);
    for (int y = 0; y < 4; y++)
      for (int x = 0; x < 6; x++) image.setValue(x, y, x < 3 ? 10 : 200);
    image.setValue(1, 1, 60);
    return image;
  }

  @Test public void graphSegmentationSplitsTheHalvesAndJoinsTooSmallRegions() {
    // k = 20: the 50-step to the odd pixel and the 190-step between the halves stay cuts; the odd pixel alone is
    // smaller than 2 pixels and joins the region across its lightest edge
    CacheView<ByteImage> segmenter = new ProblemSolverAdapter<>(new EdgeTypes<>(20, 2, new EdgeBuilder()), Connectivity.FOUR);
    IntPixelBuffer labels = new IntPixelBuffer(1, 1);
    segmenter.update(halves(), labels);
    assertEquals(2, segmenter.getResidualCount());
    int left = labels.getValue(0, 0), right = labels.getValue(5, 3);
    assertNotEquals(left, right);
    for (int y = 0; y < 4; y++)
      for (int x = 0; x < 6; x++) assertEquals(x < 3 ? left : right, labels.getValue(x, y));
    assertEquals(0, Math.min(left, right));
    assertEquals(1, Math.max(left, right));

    // with a minimum size of 1 the odd pixel stays a region of its own
    segmenter = new ProblemSolverAdapter<>(new EdgeTypes<>(20, 1, new EdgeBuilder()), Connectivity.FOUR);
    segmenter.update(halves(), labels);
    assertEquals(3, segmenter.getResidualCount());
    assertNotEquals(labels.getValue(0, 0), labels.getValue(1, 1));

    // a large k lets every edge join: one region
    segmenter = new ProblemSolverAdapter<>(new EdgeTypes<>(5000, 1, new EdgeBuilder()), Connectivity.FOUR);
    segmenter.update(halves(), labels);
    assertEquals(1, segmenter.getResidualCount());
    assertEquals(0, labels.getValue(5, 3));

    // a ramp of steps of 10 with k = 12: a region's threshold is its heaviest inner edge (10) plus k over its size,
    // so each step joins the growing region and the ramp is one region
    ByteImage ramp = new ByteImage(6, 1);
    for (int x = 0; x < 6; x++) ramp.setValue(x, 0, 10 * x);
    segmenter = new ProblemSolverAdapter<>(new EdgeTypes<>(12, 1, new EdgeBuilder()), Connectivity.FOUR);
    segmenter.update(ramp, labels);
    assertEquals(1, segmenter.getResidualCount());
  }
}
