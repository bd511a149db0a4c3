/*
 * Maps a pixel to a point on the unit sphere. The pixel is multiplied by the stored 3x3 matrix,
 * undistorted with the coefficients held in transform, then lifted onto the sphere using the
 * offset kept in scale. setParams fills that state; derive builds a new instance carrying
 * transform, scale and the matrix, while maxError in the new instance starts at the default again.
 */
package unnamed;

public class CalibratedModel
  implements GeometryNode
{
  protected Sample3 transform = new Sample3();
  double scale;
  /**
   * Scratch point reused by every draw call, so draw writes to this instance's own state instead
   * of allocating.
   */
  private DoublePoint2D pointBuffer = new DoublePoint2D();
  private double maxError = CurveType.defaultTolerance;
  protected DoubleDenseMatrix intrinsics = new DoubleDenseMatrix(3, 3);
  
  public CalibratedModel() {}
  
  public CalibratedModel(CameraParams params)
  {
    setParams(params);
  }
  
  public double getMaxError()
  {
    return this.maxError;
  }
  
  @Override
  public GeometryNode derive()
  {
    CalibratedModel model = new CalibratedModel();
    model.transform = new Sample3(this.transform);
    model.scale = this.scale;
    model.intrinsics.setTo(this.intrinsics);
    return model;
  }
  
  public void setParams(CameraParams params)
  {
    this.scale = params.mirrorOffset;
    this.transform.assign(params.k1, params.k2, params.k3);
    // The matrix is filled as upper-triangular (fx, skew, cx / fy, cy / 1), then passed to
    // LinearAlgebra.invert; draw multiplies pixels by the result. Entries below the diagonal are
    // not written here.
    this.intrinsics.set(0, 0, params.fx);
    this.intrinsics.set(1, 1, params.fy);
    this.intrinsics.set(0, 1, params.skew);
    this.intrinsics.set(0, 2, params.cx);
    this.intrinsics.set(1, 2, params.cy);
    this.intrinsics.set(2, 2, 1.0D);
    LinearAlgebra.invert(this.intrinsics);
  }
  
  public void setMaxError(double maxError)
  {
    this.maxError = maxError;
  }
  
  @Override
  public void draw(double px, double py, DoublePoint3D color)
  {
    this.pointBuffer.x = px;
    this.pointBuffer.y = py;
    // Multiply first, then undistort the result within tolerance maxError, writing the corrected
    // point back into pointBuffer.
    HomogeneousMath.multiply(this.intrinsics, this.pointBuffer, this.pointBuffer);
    RadialDistortion.undistort(this.pointBuffer.x, this.pointBuffer.y, this.transform.values, this.transform.lower, this.transform.upper, this.pointBuffer, this.maxError);
    px = this.pointBuffer.x;
    py = this.pointBuffer.y;
    
    double s = this.scale;
    double ax = px * px + py * py + 1.0D;
    double bx = 2.0D * -s;
    
    // Larger root t of ax*t^2 + bx*t + (s^2 - 1) = 0; x^2 + y^2 + (t - s)^2 expands to that same
    // quadratic plus 1, so the output has length 1. Example: px = py = 0, s = 1 gives ax = 1, bx =
    // -2, t = 2, color (0, 0, 1). When s^2*(px^2 + py^2) exceeds ax the square root yields NaN.
    double scaleFactor = (-bx + Math.sqrt(bx * bx - 4.0D * ax * (s * s - 1.0D))) / (2.0D * ax);
    
    color.x = (px * scaleFactor);
    color.y = (py * scaleFactor);
    color.z = (scaleFactor - s);
  }
}
