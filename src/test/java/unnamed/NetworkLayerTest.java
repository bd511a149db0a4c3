package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.Collections;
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

  private static DenseTensor tensor(int[] shape, float... values) {
    DenseTensor t = new DenseTensor(shape);
    System.arraycopy(values, 0, t.data, 0, values.length);
    return t;
  }

  @Test public void denseLayerGivesWeightedSumsPlusBiasForEachInputOfTheBatch() {
    DenseLayer layer = new DenseLayer(2);
    layer.initialize(3);
    layer.setParameters(Arrays.asList(
        tensor(new int[] {2, 3}, 1f, 2f, 3f, 0f, -1f, 1f),
        tensor(new int[] {2}, 0.5f, -1f)));
    DenseTensor out = new DenseTensor(0);
    layer.process(tensor(new int[] {2, 3}, 1f, 1f, 1f, 2f, 0f, -1f), out);
    assertArrayEquals(new int[] {2, 2}, out.shape);
    assertArrayEquals(new float[] {6.5f, -1f, -0.5f, -2f}, Arrays.copyOf(out.data, 4), 1e-6f);
  }

  @Test public void batchNormSubtractsMeanAndDividesByStandardDeviation() {
    BatchNormLayer layer = new BatchNormLayer(false);
    layer.initialize(2);
    layer.setParameters(Arrays.asList(tensor(new int[] {2, 2}, 1f, 4f, 1f, 0.25f)));
    DenseTensor out = new DenseTensor(0);
    layer.process(tensor(new int[] {2, 2}, 3f, 1f, 5f, 1.5f), out);
    assertArrayEquals(new float[] {1f, 0f, 2f, 1f}, Arrays.copyOf(out.data, 4), 1e-5f);
  }

  @Test public void spatialBatchNormScalesAndShiftsEachChannel() {
    ChannelScaleLayer layer = new ChannelScaleLayer(true);
    layer.initialize(2, 1, 2);
    layer.setParameters(Arrays.asList(tensor(new int[] {2, 4}, 1f, 1f, 2f, 3f, 0f, 4f, 1f, -1f)));
    DenseTensor out = new DenseTensor(0);
    layer.process(tensor(new int[] {1, 2, 1, 2}, 1f, 2f, 4f, -2f), out);
    assertArrayEquals(new float[] {3f, 5f, 1f, -2f}, Arrays.copyOf(out.data, 4), 1e-5f);
  }

  @Test public void doubleSpatialBatchNormNormalizesEachChannel() {
    ChannelAffineLayer layer = new ChannelAffineLayer(false);
    layer.initialize(2, 1, 2);
    VectorData params = new VectorData(2, 2);
    System.arraycopy(new double[] {1, 4, -1, 0.25}, 0, params.data, 0, 4);
    layer.setParameters(Arrays.asList(params));
    VectorData in = new VectorData(1, 2, 1, 2);
    System.arraycopy(new double[] {3, 1, 0, 1}, 0, in.data, 0, 4);
    VectorData out = new VectorData(0);
    layer.process(in, out);
    assertArrayEquals(new double[] {1, 0, 2, 4}, Arrays.copyOf(out.data, 4), 1e-9);
  }

  @Test public void layersRefuseInputsOfTheWrongShape() {
    DenseLayer dense = new DenseLayer(2);
    dense.initialize(3);
    assertThrows(IllegalArgumentException.class, () -> dense.process(new DenseTensor(1, 4), new DenseTensor(0)));
    assertThrows(IllegalArgumentException.class, () -> new DenseLayer(2).initialize(new int[0]));
    assertThrows(IllegalArgumentException.class, () -> new ChannelScaleLayer(false).initialize(2, 2));
    assertThrows(IllegalArgumentException.class, () -> new BatchNormLayer(false).forward(new DenseTensor(3), new DenseTensor(3)));
  }

  @Test public void numericalGradientOfAScalingIsTheFactorTimesTheOutputGradient() {
    ScaleOperator scale = new ScaleOperator(3);
    scale.initialize(3);
    NumericalGradient2 estimator = new NumericalGradient2();
    estimator.setEvaluator(scale);
    VectorData in = new VectorData(1, 3);
    System.arraycopy(new double[] {1, -2, 0.5}, 0, in.data, 0, 3);
    VectorData dout = new VectorData(1, 3);
    System.arraycopy(new double[] {1, 0, -2}, 0, dout.data, 0, 3);
    VectorData gradient = new VectorData(1, 3);
    estimator.compute(in, Collections.emptyList(), dout, gradient, Collections.emptyList());
    assertArrayEquals(new double[] {3, 0, -6}, gradient.data, 1e-6);
    assertArrayEquals(new double[] {1, -2, 0.5}, in.data, 0);
    assertThrows(IllegalArgumentException.class, () -> estimator.setStep(0));
  }

  private static ProgramSlot<VectorData, BaseCombiner<VectorData>> node(String name, BaseCombiner<VectorData> f, String... sources) {
    ProgramSlot<VectorData, BaseCombiner<VectorData>> node = new ProgramSlot<>();
    node.name = name;
    node.solver = f;
    for (String source : sources) node.children.add(new NamedValue(source));
    return node;
  }

  @Test public void networkSetsUpEachNodeFromItsSourceAndHandsParametersByName() {
    QueryBuilder<VectorData, BaseCombiner<VectorData>> network = new QueryBuilder<>();
    network.elementClass = VectorData.class;
    ChannelAffineLayer norm = new ChannelAffineLayer(false);
    ScaleOperator scale = new ScaleOperator(2);
    network.kernels.add(node("norm", norm));
    network.kernels.add(node("scale", scale, "norm"));
    VectorData params = new VectorData(2, 2);
    System.arraycopy(new double[] {1, 4, -1, 0.25}, 0, params.data, 0, 4);
    network.namedValues.put("norm", Arrays.asList(params));

    assertThrows(IllegalArgumentException.class, () -> network.createQuery(4));
    network.createQuery(2, 1, 2);
    assertArrayEquals(new int[] {2, 1, 2}, scale.getDimension());
    VectorData in = new VectorData(1, 2, 1, 2);
    System.arraycopy(new double[] {3, 1, 0, 1}, 0, in.data, 0, 4);
    VectorData out = new VectorData(0);
    norm.combine(in, out);
    assertArrayEquals(new double[] {1, 0, 2, 4}, Arrays.copyOf(out.data, 4), 1e-9);

    network.kernels.add(node("late", new ScaleOperator(1), "missing"));
    assertThrows(IllegalArgumentException.class, () -> network.createQuery(2, 1, 2));
  }
}
