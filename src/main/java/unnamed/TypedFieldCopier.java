package unnamed;

/**
 * Copies the two rasters of a Graph into the pixels of a Raster.
 */
public class TypedFieldCopier <T extends Copyable<T>> implements DenseFlow<T> {

  /**
   * The Graph from which data will be sampled.
   */
  PlainSampler<T> graph;

  /**
   * The type reported by {@link #getInputType()}.
   */
  Class<T> type;

  /**
   * @param graph A Graph instance.
   * @param type The input type.
   */
  public TypedFieldCopier(PlainSampler<T> graph, Class<T> type) {
    this.graph = graph;
    this.type = type;
  }

  @Override
  public void process(T g, T dual, Raster raster) {
    // Hand both inputs to the graph before reading its rasters.
    graph.copyFields(g, dual);

    FloatRaster fieldA = this.graph.getRasterA();
    FloatRaster fieldB = this.graph.getRasterB();

    // Index into the field arrays, advancing row by row.
    int dataIdx = 0;

    for (int j = 0; j < raster.height; j++) {
      for (int i = 0; i < raster.width; i++) {
        // Read the pixel at the current raster coordinates.
        Raster.Pixel p = raster.get(i, j);

        // Set the pixel's two data fields from the graph's rasters.
        p.first  = fieldA.data[dataIdx];
        p.second = fieldB.data[dataIdx];

        // Moving onto the next pixel.
        dataIdx++;
      }
    }
  }

  @Override
  public InputType<T> getInputType() {
    return InputType.of(type);
  }
}
