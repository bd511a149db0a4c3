package unnamed;

/**
 * Abstract class for interpolations of a more or less smooth function Y_i = y(x_i). The user will need to set up the data and can then
 * obtain interpolated values with the interpolate member function.
 */
public abstract class Interpolator {

  protected float[] xValues, yValues;
  protected int size;
  protected boolean ascending;
  protected int minPoints;       // Number of points needed
  private int lastIndex;
  protected int cachedIndex;
  private boolean hunting;
  private int hintSize;

  /**
   * Interpolator Abstract class constructor. Derived class will set this when it knows how many points are needed for interpolation
   *
   * @param n The order of interpolation to use
   */
  protected Interpolator(int n) {
    // Sets minPoints before setData checks the point count against it.
    setOrder(n);
  }

  /**
   * Constructor for interpolation tables. @param n Order of interploation to use. @param x_ Array of x values. @param y_ Array of y
   * values. Must be same size as x. @param m Optional size of x and y arrays if less the the size of arrays
   */
  protected Interpolator(int n, float[] x_, float[] y_, int m) {
    this(n);
    setData(x_, y_, m);
  }

  /**
   * Interpolate a value from the tabulated x values and y points.
   */
  public float interpolate(float xx) {

    // Hunt from the last position, or binary search the whole array.
    if (hunting) {

      // hunt needs lastIndex from an earlier locate. Hunting only becomes true inside locate.
      hunt(xx);

    } else {

      // All of the array will be used in the binary search
      locate(xx, 0, size - 1);
    }

    // Interpolate with a derived class method
    return evaluate(xx);
  }

  /**
   * Same as interpolate, but with a hint for a quicker search.
   *
   * @param i  Hint of the position (index) of xx such that xValue[i] < xx < xValue[i+1]
   * @param xx x value at which to find data.
   * @return returns interpolated data point
   */
  public float evaluateWithHint(int i, float xx) {
    // This skips locate, so lastIndex and hunting stay unchanged and i is used directly as the
    // first point.
    cachedIndex = i;
    return evaluate(xx);
  }

  /**
   * Sets the tabulated data and determines whether the x values are ascending.
   *
   * @param x_ Array of x values to be tabulated. Must corespond to y values. @param y_ Array of y values to be tabulated. @param n Size
   *           of the x and y arrays (optional, if less than array size)
   */
  public void setData(float[] x_, float[] y_, int n) {
    if ((x_.length < n) || (y_.length < n))
      throw new IllegalArgumentException("Arrays too small for size.");

    if (n < minPoints)
      throw new IllegalArgumentException("Not enough data points for M");

    xValues = x_;
    yValues = y_;    // Set the pointers
    size = n;

    // Math.min caps hintSize at 1. For example, n = 16 gives pow 2, then 1; n = 0 gives 0.
    hintSize = Math.min(1, (int) Math.pow(n, 0.25));

    // descending order will change this parameter to false
    ascending = xValues[n - 1] >= xValues[0];
  }

  /**
   * Set the order of the interpolation. @param n The order of the interpolation. A value of one is a linear fit, 2 is a quadratic, etc.
   */
  public void setOrder(int n) {
    minPoints = n + 1;    // Number of points needed
    // The next interpolate does a full binary search.
    hunting = false;
  }

  /**
   * Method to locate a value xx in a table of xvalues using a binary search.
   */
  protected void locate(float xx, int i_lo, int i_hi) {
    while (i_hi - i_lo > 1) {
      int i_m = (i_hi + i_lo) / 2;    // Mid point

      // Next point low or high?
      if ((xx >= xValues[i_m]) == ascending)
        i_lo = i_m;    // i_lo below midpoint)
      else
        i_hi = i_m;    // i_hi above midpoint
    }

    // Hunt on the next call if the index moved further than the hint size
    hunting = Math.abs(i_lo - lastIndex) > hintSize;

    lastIndex = i_lo;

    // First of the points used by evaluate
    cachedIndex = i_lo - (minPoints - 2) / 2;

    // Make sure we don't go off the end
    if (cachedIndex + minPoints > size)
      cachedIndex = size - minPoints;
    else
      // or off the front
      if (cachedIndex < 0)
        cachedIndex = 0;
  }

  /**
   * Method for locating a value using a hunt search. The locate function must be called first or this will not work. The data must be
   * correlated. Use only when finding similiar values. Call setData() to change arrays.
   *
   * @param xx x value to find the nearest y value.
   */
  protected void hunt(float xx) {
    // Steps double (1, 2, 4, ...) from lastIndex until xx is bracketed, then locate finishes
    // inside that range.
    int inc = 1;
    int i_hi, i_lo;

    // If value in correct order to the right of last lookup?
    if ((xx >= xValues[lastIndex]) == ascending) {

      i_lo = lastIndex;

      // Double increment until a value higher than x is found
      for (; ; ) {
        i_hi = i_lo + inc;
        if ((i_hi) >= (size - 1)) {
          i_hi = size - 1;
          break;
        }
        if ((xx < xValues[i_hi]) == ascending)
          break;
        inc += inc;
        i_lo = i_hi;
      }
    } else { // Value must be to the left of the last position.
      i_hi = lastIndex;


      // Double increment until a value lower than x is found
      for (; ; ) {
        i_lo = i_hi - inc;
        if (i_lo <= 0) {
          i_lo = 0;
          break;
        }
        if ((xx >= xValues[i_lo]) == ascending)
          break;
        inc += inc;
        i_hi = i_lo;
      }
    }

    // Finish with a binary search in the bracketed range
    locate(xx, i_lo, i_hi);
  }

  /**
   * Method for interpolation with a specific interpolation algorithm. Must be overriden by derived classes.
   */
  protected abstract float evaluate(float xx);
}
