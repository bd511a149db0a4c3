/*
 * Loads a YUV statistics file and a network from one directory. Each input is then copied into a
 * reused three-channel 32×32 buffer and its channels are normalized. loadModel must run before
 * transform, because transform uses the normalizer, scaler and statistics that loadModel sets.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

public class YuvModelPipeline extends ModelBase {
  static final int tileSize = 32;
  Normalizer<FloatRaster> normalizer;
  YuvStatistics stats;
  SamplerE scaler;
  Consumer<FloatRaster> buffer = new Consumer<>(FloatRaster.class, tileSize, tileSize, 3);

  public YuvModelPipeline() {
    super(32);
    tags.addAll(DefaultTags.defaults());
  }

  @Override
  public void loadModel(File path) throws IOException {
    final File statsFile = new File(path, "YuvStatistics.txt");
    // Read first because the normalizer's border mode and the scaler both come from these
    // statistics.
    stats = StatisticsReader.read(statsFile);
    model = ((NetworkDefinition) new NetworkLoader().load(new File(path, "model.net")))
        .createModel(3, tileSize, tileSize);
    final int outputSize = model.getOutputSize();
    output = new DenseTensor(TensorOps.dims(1, outputSize));

    normalizer = new Normalizer<>(FloatRaster.class, BorderMode.valueOf(stats.border));
    scaler = ScalerFactory.create(stats.scaling);
  }

  @Override
  protected Consumer<FloatRaster> transform(Consumer<FloatRaster> in) {
    super.transform(in);

    // Copy the input into the working buffer, then normalize each channel.
    Copier.copy(this.input, buffer);
    // Channel 0 goes through the normalizer and scaler; channels 1 and 2 are standardized with the
    // stored means and standard deviations.
    normalizer.apply(scaler, buffer.get(0), 255.0, 1e-4, buffer.get(0));
    ScalerFactory.normalize(buffer.get(1), (float)stats.meanU, (float)stats.stdevU);
    ScalerFactory.normalize(buffer.get(2), (float)stats.meanV, (float)stats.stdevV);
    return buffer;
  }
}
