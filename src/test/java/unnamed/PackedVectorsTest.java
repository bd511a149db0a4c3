package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class PackedVectorsTest {
  @Test public void vectorsAreStoredPackedAndReadBackByIndex() {
    VectorBuffer doubles = new VectorBuffer(2);
    FloatVectorStore floats = new FloatVectorStore(2);
    for (int i = 0; i < 3; i++) {
      DoubleVector2 d = new DoubleVector2(2);
      d.data[0] = i;
      d.data[1] = 10 * i;
      doubles.append(d);
      FloatVector f = new FloatVector(2);
      f.values[0] = i;
      f.values[1] = -i;
      floats.append(f);
    }
    assertEquals(3, doubles.size());
    assertArrayEquals(new double[] {2, 20}, doubles.get(2).data, 0);
    assertArrayEquals(new double[] {0, 0, 1, 10, 2, 20}, java.util.Arrays.copyOf(doubles.storage.data, 6), 0);
    FloatVector out = new FloatVector(2);
    floats.getInto(1, out);
    assertArrayEquals(new float[] {1, -1}, out.values, 0);

    List<String> seen = new ArrayList<>();
    floats.visitRange(1, 3, (index, v) -> seen.add(index + ":" + v.values[0] + "," + v.values[1]));
    assertEquals(List.of("1:1.0,-1.0", "2:2.0,-2.0"), seen);

    doubles.reset();
    assertEquals(0, doubles.size());
  }

  @Test public void pointsChangedByAVisitorAreWrittenBack() {
    PointBuffer points = new PointBuffer();
    points.addCoords(1, 2);
    points.addCoords(3, 4);
    points.visitRange(1, 2, (index, p) -> p.scale(10));
    assertArrayEquals(new double[] {1, 2, 30, 40}, java.util.Arrays.copyOf(points.data.data, 4), 0);

    PointBuffer2 homogeneous = new PointBuffer2();
    Translation t = new Translation();
    t.x = 1; t.y = 2; t.z = 3; t.w = 1;
    homogeneous.append(t);
    homogeneous.visitRange(0, 1, (index, p) -> p.w = 0);
    Translation out = new Translation();
    homogeneous.getInto(0, out);
    assertEquals(3f, out.z, 0);
    assertEquals(0f, out.w, 0);
  }

  @Test public void vectorsInBlocksAreVisitedWithTheirIndexAcrossBlockEdges() {
    BlockVectorStore store = new BlockVectorStore(2);
    int perBlock = 64 * 1024;
    FloatVector v = new FloatVector(2);
    for (int i = 0; i < perBlock + 2; i++) {
      v.values[0] = i;
      v.values[1] = -i;
      store.append(v);
    }
    assertEquals(perBlock + 2, store.size());
    assertArrayEquals(new float[] {perBlock + 1, -perBlock - 1}, store.get(perBlock + 1).values, 0);

    List<String> seen = new ArrayList<>();
    store.visitRange(perBlock - 1, perBlock + 1, (index, e) -> seen.add(index + ":" + e.values[0] + "," + e.values[1]));
    assertEquals(List.of((perBlock - 1) + ":" + (float) (perBlock - 1) + "," + (float) -(perBlock - 1),
        perBlock + ":" + (float) perBlock + "," + (float) -perBlock), seen);

    store.reset();
    assertEquals(0, store.size());
  }
}
