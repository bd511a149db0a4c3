package unnamed;

import static org.junit.Assert.assertEquals;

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
}
