/*
 * Adapts a calibration detector to the BaseCurve interface. Each constructor builds a detector for
 * one target kind through CalibrationDetectors, derives spanX and spanY from the grid dimensions,
 * and passes their mean to init. init copies the detector's layout into edges at z = 0 and records
 * which layout points form the simplified convex hull. setInput converts each input to a
 * FloatRaster and runs the detector, records the outcome in valid, and, when a path sampler is
 * set, maps every detected point in place. getPath then gathers the detected points at the hull
 * indices.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Curve whose points are the layout of a {@link ControlSet} located in each input.
 */
public class SplineCurve<T extends Copyable<T>> extends BaseCurve<T> {
  /**
   * Locates the control points in each input
   */
  private ControlSet source;
  /**
   * Written by each setInput and reported by getValidFlag; it stays false until a successful
   * detection.
   */
  private boolean valid;
  /**
   * Input converted to the form the control set processes.
   */
  private FloatRaster tempPoint;
  /**
   * Null when no clip is given or when the clip maps the origin to within Copier.tolerance of
   * zero.
   */
  @Nullable2
  Path2 pathSampler;
  /**
   * descriptor of the input type of the input to a curve.
   */
  private InputType<T> inputType;
  /**
   * Layout points of the control set as edges.
   */
  private List<Edge> points;
  /**
   * Layout positions of the simplified hull vertices, in hull order.
   */
  int[] indices;
  double spanX;
  double spanY;
  /**
   * Mean of spanX and spanY, returned by getHalfSpan whatever the index.
   */
  private double halfSpan;

  /**
   * Constructs from settings
   *
   * @param settings parameter settings
   * @param center   grid dimensions
   */
  public SplineCurve(@Nullable2 SquareGridConfig settings, GridDimensions center, Class<T> input) {

    SquareGridDetector data = CalibrationDetectors.squareGrid(settings, center);

    // For 4 columns of size 2 spaced 1 apart, spanX is 4 * 2 + 3 * 1 = 11.
    spanX = (center.columns * center.shapeSize) + ((center.columns - 1) * center.shapeDistance);
    spanY = (center.rows * center.shapeSize) + ((center.rows - 1) * center.shapeDistance);
    // This local shadows the field; the field is set only inside init.
    double halfSpan = (spanX + spanY) / 2d;

    init(data, halfSpan, input);
  }

  /**
   * Constructs from settings
   *
   * @param settings parameter settings
   * @param center   grid dimensions
   */
  public SplineCurve(@Nullable2 ChessboardCornerConfig settings, GridDimensions center, Class<T> input) {

    ChessboardCornerDetector data = CalibrationDetectors.chessboardCorners(settings, center);

    // For 5 columns of size 3, spanX is 15.
    spanX = center.columns * center.shapeSize;
    spanY = center.rows * center.shapeSize;

    double halfSpan = (spanX + spanY) / 2d;

    init(data, halfSpan, input);
  }

  /**
   * Constructs from settings
   *
   * @param settings parameter settings
   * @param center   grid dimensions
   */
  public SplineCurve(@Nullable2 CircleGridConfig settings, GridDimensions center, Class<T> input) {

    CircleGridDetector data = CalibrationDetectors.circleGrid(settings, center);

    // Measures between the outermost centres: 4 columns spaced 2 apart give 6.
    spanX = (center.columns - 1) * center.shapeDistance;
    spanY = (center.rows - 1) * center.shapeDistance;
    double halfSpan = (spanX + spanY) / 2d;

    init(data, halfSpan, input);
  }

  /**
   * Constructs from settings
   *
   * @param settings parameter settings
   * @param center   grid dimensions
   */
  public SplineCurve(@Nullable2 HexagonalGridConfig settings, GridDimensions center, Class<T> input) {
    HexagonalGridDetector data = CalibrationDetectors.hexagonalGrid(settings, center);

    // For 6 columns spaced 3 apart, spanX is 9.
    spanX = center.columns * center.shapeDistance / 2d;
    spanY = center.rows * center.shapeDistance / 2d;

    double halfSpan = (spanX + spanY) / 2d;

    init(data, halfSpan, input);
  }

  /**
   * Constructs from settings
   *
   * @param settings parameter settings
   * @param center   grid dimensions
   */
  public SplineCurve(@Nullable2 ChessboardConfig settings, GridDimensions center, Class<T> input) {

    ChessboardDetector data = CalibrationDetectors.chessboard(settings, center);

    spanX = center.columns * center.shapeSize;
    spanY = center.rows * center.shapeSize;

    double halfSpan = (spanX + spanY) / 2d;

    init(data, halfSpan, input);
  }

  @Override
  public void setParams(@Nullable2 Clip clip, int mask, int offset) {
    super.setParams(clip, mask, offset);

    if (clip == null) {
      pathSampler = null;
    } else {
      pathSampler = clip.transform(true, true);

      DoublePoint2D initial = new DoublePoint2D();
      // Maps the origin to decide below whether the sampler is kept.
      pathSampler.compute(0.0, 0.0, initial);

      if (initial.norm() <= Copier.tolerance) {
        // The detector then gets no clip, and detected points are left unmapped.
        source.configure(null, mask, offset);
        pathSampler = null;
      } else {
        source.configure(clip, mask, offset);
      }
    }
  }

  @Override
  protected List<Edge> getPoints(int dim) {
    // Ignores dim and returns the same list built by init.
    return getPointList();
  }

  @Override
  public List<Label> getSegments(int i) {
    // Ignores i and exposes the detector's current chain points directly.
    return getCurve().getChain().points;
  }

  @Override
  public boolean hasArea() {
    return false;
  }

  @Override
  public InputType<T> getInputType() {
    return inputType;
  }

  @Override
  public boolean isDegenerate() {
    return false;
  }

  @Override
  public double getHalfSpan(int i) {
    return halfSpan;
  }

  @Override
  public void computeCentroid(int i, DoublePoint2D point) {
    Chain chain = source.getChain();
    point.set(0d, 0d);
    for (int o = 0; o < chain.size(); o++) {
      DoublePoint2D c = chain.get(o).owner;
      point.x = point.x + c.x;
      point.y = point.y + c.y;
    }
    // An empty chain gives 0.0 / 0.0, so both coordinates become NaN.
    point.x = point.x / chain.size();
    point.y = point.y / chain.size();
  }

  @Override
  public int getValidFlag() {
    return valid ? 1 : 0;
  }

  @Override
  public Attribute3 getPath(int i, @Nullable2 Attribute3 input) {

    // Reuses the caller's vertex list after clearing it; otherwise a new one is created.
    if (input != null)
      input.vertexes.reset();
    else
      input = new Attribute3();

    List<Label> segments = getSegments(i);

    for (int o = 0; o < this.indices.length; o++) {
      IndexedPoint segment = segments.get(indices[o]);
      // A point whose count differs from its list position is skipped, so the path can have fewer
      // vertices than indices.
      if (segment.count == indices[o]) {
        input.vertexes.grow().setTo((DoublePoint2D) segment.owner);
      } else {
        System.out.println("control points are out of order or not detected");
      }
    }

    return input;
  }

  @Override
  public long getSize(int i) {
    return 0l;
  }

  @Override
  public String getLabel(int i) {
    return "";
  }

  @Override
  public double getSpanY(int i) {
    return spanY;
  }

  @Override
  public double getSpanX(int i) {
    return spanX;
  }

  @Override
  public void setInput(T input) {
    // A FloatRaster is used as is; any other input is converted into the reshaped tempPoint.
    if (input instanceof FloatRaster) {
      tempPoint = (FloatRaster) input;
    } else {
      tempPoint.reshape(input.width, input.height);
      SampleCopier.convert(input, tempPoint);
    }
    if (!source.process(tempPoint)) {
      valid = false;
    } else {
      valid = true;
      if (pathSampler != null) {
        Chain shape = source.getChain();
        for (int i = 0; i < shape.size(); i++) {
          DoublePoint2D src = shape.get(i).owner;
          // Writes the mapped coordinates back into the same point, so the chain then holds mapped
          // positions.
          pathSampler.compute(src.x, src.y, src);
        }
      }
    }
  }

  /**
   * Returns the control set that locates the points.
   */
  public ControlSet getCurve() {
    return source;
  }

  /**
   * Returns a list off all the control points.
   */
  public List<DoublePoint2D> getControlPoints() {
    return source.getLayout();
  }

  /**
   * Returns the control points as edges.
   */
  public List<Edge> getPointList() {
    return points;
  }

  protected void init(ControlSet curve, double halfSpan, Class<T> input) {
    this.source = curve;
    this.inputType = InputType.of(input);
    // Starts at 1 x 1; setInput reshapes it to each input's size.
    this.tempPoint = new FloatRaster(1, 1);
    this.halfSpan = halfSpan;

    List<DoublePoint2D> list = curve.getLayout();

    this.points = new ArrayList<>();

    for (int i = 0; i < list.size(); i++) {
      DoublePoint2D srcPoint = list.get(i);
      Edge ee = new Edge();
      ee.position.set(srcPoint.x, srcPoint.y, 0d);

      points.add(ee);
    }

    // Needs source already set, because it reads the detector's layout.
    computeIndices();
  }

  protected void computeIndices() {
    List<DoublePoint2D> list = source.getLayout();

    Attribute3 hull = new Attribute3();
    ConvexHull.compute(list, hull);
    // Indices cover only the hull vertices left after simplify with tolerance 0.02.
    ShapeBounds.simplify(hull, 0.02);

    this.indices = new int[hull.size()];

    for (int i = 0; i < hull.size(); i++) {
      Coordinate2 p0 = hull.get(i);
      for (int j = 0; j < list.size(); j++) {
        // The first layout point within 1e-6 wins, so duplicate points map to the lowest index.
        if (p0.isIdentical(list.get(j), 1e-6)) {
          this.indices[i] = j;
          p0 = null;
          break;
        }

      }
      // A hull vertex that matches no layout point ends construction with this exception.
      if (p0 != null) {
        throw new RuntimeException("Bug!");
      }
    }
  }
}
