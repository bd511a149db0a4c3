package unnamed;

/**
 * For each output pixel, samples the source, takes a dot product with that row's weights, and
 * stores the result as a byte.
 */
public class PatchSampler<T extends MutableImage<T>> extends BaseSampler<T> {
  public PatchSampler(float radiusX, float radiusY, int samples, InputType<T> inputType) {
    super(radiusX, radiusY, samples, inputType);
  }

  @Override public void sample(T source, ByteImage dest) {
    // Resized before the size check, so even the fill-only path leaves dest at the source size.
    dest.setSize(source.width, source.height);
    // On a size mismatch the output is only filled.
    if (state.width != source.width || state.height != source.height) {
      SamplerUtils.fill(dest, borderMode);
      return;
    }
    // Process the output.
    state.border = borderMode;
    state.sampler.reset(source);
    int xSourceStride = state.sampler.stride();
    state.accumulator.clear();
    int height = source.height;
    float[] s = state.accumulator.data();
    for (int oy = 0; oy < height; oy++)
    {
      // Loop over this row.
      int soi = source.index(0, oy);
      int doi = dest.offset + dest.stride * oy;
      // One weight row per output row, so weights.rows needs at least source.height entries.
      float[] d = state.weights.rows[oy];
      for (int ox = 0; ox < state.width; ox++) {
        // Sample the image.
        state.sampler.fill(soi, s);
        // Compute dot product with the row weights.
        int offset = ox * state.stride;
        // The cast truncates toward zero, and the byte cast keeps the low 8 bits. For example, 300
        // is stored as 44 and 200 as -56.
        int value = (int) state.dotProduct(s, d, offset);
        dest.data[doi] = (byte) value;
        // Advance to the next column.
        soi += xSourceStride;
        doi++;
      }
    }
  }

  @Override
  public void project(T source, @Nullable2 ByteImage dest)
  {
    // Unlike sample, no width or height check comes before the loops. The column count follows
    // state.width.
    super.project(source, dest);
    // Process the output.
    state.sampler.reset(source);
    int xSourceStride = state.sampler.stride();
    state.accumulator.clear();
    int height = source.height;
    float[] s = state.accumulator.data();
    for (int oy = 0; oy < height; oy++)
    {
      // Loop over this row.
      int soi = source.index(0, oy);
      float[] d = state.weights.rows[oy];
      // With no dest, the checked dot product still runs for every pixel and its result is
      // discarded.
      if (dest == null) {
        for (int ox = 0; ox < state.width; ox++) {
          // Sample the image.
          state.sampler.fill(soi, s);
          // Compute dot product with the row weights.
          state.dotProductChecked(s, d, ox * state.stride);
          // Advance to the next column.
          soi += xSourceStride;
        }
      } else {
        int doi = dest.offset + dest.stride * oy;
        for (int ox = 0; ox < state.width; ox++) {
          // Sample the image.
          state.sampler.fill(soi, s);
          // Compute dot product with the row weights.
          int offset = ox * state.stride;
          int value =
              (int) state.dotProductChecked(s, d, offset);
          dest.data[doi] = (byte) value;
          // Advance to the next column.
          soi += xSourceStride;
          doi++;
        }
      }
    }
  }
}
