package unnamed;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class NetworkLayerTest {
  @Test public void reluKeepsPositiveValuesFromEachTensorsOffset() {
    DenseTensor in = new DenseTensor(2, 2);
    System.arraycopy(new float[] {-1.5f, 0f, 2f, Float.NaN}, 0, in.data, 0, 4);
    DenseTensor out = new DenseTensor(5);
    out.offset = 1;
    Combiner<DenseTensor> layer = new ReluOp();
    layer.apply(in, out);
    assertArrayEquals(new float[] {0f, 0f, 0f, 2f, Float.NaN}, out.data, 0f);
  }
}
