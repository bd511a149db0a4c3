package unnamed;

import java.util.List;

public class OrientationEstimator {

  /**
   * Fits a line in normal form to the given points by least squares and stores its angle in
   * {@code b} and its distance from the origin in {@code a} of the given {@code LineFit}.
   * @param set The points to fit
   * @param fit The {@code LineFit} to fill, or {@code null} to create a new one
   * @return The filled {@code LineFit}
   */
  public static LineFit fitOrientation(final List<FloatPoint2D> set, @Nullable2 LineFit fit) {
    if (fit == null) {
      fit = new LineFit();
    }
    float sum  = 0.0f;
    // mean of the points
    float xx = 0.0f;
    float yy = 0.0f;
    final int size = set.size();

    for (int i = 0; i < size; i++) {
      FloatPoint2D p = set.get(i);
      xx += p.x;
      yy += p.y;
    }
    xx /= size;
    yy /= size;

    float xy = 0.0f;
    sum = 0.0f;

    for (int i = 0; i < size; i++) {
      FloatPoint2D p = set.get(i);
      float dx = xx - p.x;
      float dy = yy - p.y;
      xy += dx*dy;
      sum += (dy*dy
        - dx*dx);
    }
    xy *= -2.0f;

    final float angle = (float) Math.atan2(xy, sum);

    fit.b = angle / 2.0f;

    fit.a = (float) ((xx * Math.cos(fit.b)) + (yy * Math.sin(fit.b)));
    return fit;
  }

  /**
   * Fits a line in normal form to the given weighted points by least squares and stores it in the
   * provided {@link LineFit}.
   * @param sample The points to fit
   * @param weights The weights corresponding to each point in the sample
   * @param result The {@link LineFit} to fill, or {@code null} to create a new one
   * @return The filled {@link LineFit}, or {@code null} if the weights sum to zero
   */
  public static @Nullable2 LineFit fitWeightedOrientation(final List<FloatPoint2D> sample, final float[] weights, @Nullable2 LineFit result) {
    final int size = sample.size();

    // sum of the weights
    float totalWeight = 0.0f;
    for (int i = 0; i < size; i++) {
      totalWeight += weights[i];
    }
    if (totalWeight == 0.0f) {
      return null;
    }
    if (result == null) {
      result = new LineFit();
    }

    float xx = 0.0f;
    float yy = 0.0f;

    for (int i = 0; i < size; i++) {
      FloatPoint2D p = sample.get(i);
      final float weight = weights[i];
      xx += (p.x * weight);
      yy += (p.y * weight);
    }
    xx /= totalWeight;
    yy /= totalWeight;

    float xy = 0.0f;
    float sum  = 0.0f;

    for (int i = 0; i < size; i++) {
      FloatPoint2D p = sample.get(i);
      final float weight = weights[i];
      final float dx = xx - p.x;
      final float dy = yy - p.y;

      xy  += (weight*dx*dy);
      sum += (weight*(dy*dy
        - dx*dx));
    }
    xy /= totalWeight;
    sum /= totalWeight;
    xy *= -2.0f;

    final float angle = (float) Math.atan2(xy, sum);

    result.b = angle / 2.0f;

    result.a = ((float) ((xx * Math.cos(result.b)) + (yy * Math.sin(result.b))));
    return result;
  }
}
