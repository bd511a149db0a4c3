/*
 * Exposes a NetworkSource's detected points and descriptors through the DescriptorSource
 * interface. process feeds an image to the network, first converting integer-typed input into a
 * reused float raster. The accessors then read the network's latest point, orientation and
 * descriptor lists by channel index. Points fall into two sets: mapIndex returns 0 for fixed
 * points and 1 otherwise, which matches count() returning 2.
 */
package unnamed;

/**
 * Adapts a {@link NetworkSource} to a {@link DescriptorSource}.
 */
public class ModelLayerAdapter<I extends Copyable<I>> implements DescriptorSource<I, DoubleVector2> {

  NetworkSource network;
  InputType<I> inputType;
  /**
   * Used by process only for integer input; its 1×1 starting size is reshaped to each input.
   */
  FloatRaster scratchBuffer = new FloatRaster(1, 1);

  public ModelLayerAdapter(NetworkSource network, Class<I> inputType) {
    this.network = network;
    this.inputType = InputType.single(inputType);
  }

  @Override
  public DoublePoint2D getPoint(int channel) {
    return network.getPoints().get(channel).point;
  }

  @Override
  public int getCount() {
    return network.getDescriptors().size;
  }

  @Override
  public boolean isReady() {
    return true;
  }

  @Override
  public double getX(int channel)
  {
    return network.getOrientations().get(channel);
  }

  @Override
  public InputType<I> getInputType() {
    return inputType;
  }

  @Override
  public Class<DoubleVector2> getOutputClass() {
    return DoubleVector2.class;
  }

  @Override
  public double getY(int channel) {
    return network.getPoints().get(channel).y;
  }

  @Override
  public int count() {
    return 2;
  }

  @Override
  public int mapIndex(int channel)
  {
    return network.getPoints().get(channel).fixed ? 0 : 1;
  }

  @Override
  public boolean isFinished() {
    return true;
  }

  @Override
  public DoubleVector2 getOutputType()
  {
    // Length comes from the network, not from count, which is always 2.
    return new DoubleVector2(network.getDescriptorLength());
  }

  @Override
  public void process(I v)
  {
    // Non-integer input is cast straight to FloatRaster, so that input type must actually be a
    // FloatRaster.
    if (!inputType.getDataType().isInteger()) {
      network.process((FloatRaster) v);
    } else {
      scratchBuffer.reshape(v.width, v.height);
      SampleCopier.copy(v, scratchBuffer);
      network.process(scratchBuffer);
    }
  }

  @Override
  public DoubleVector2 descriptorAt(int channel)
  {
    return network.getDescriptors().data[channel];
  }
}
