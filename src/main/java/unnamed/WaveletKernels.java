/*
 * Builds weighted rectangle kernel sets and runs three box filters that read rectangle sums from a
 * summed-area table. Each filter combines four-term corner differences, the usual integral-image
 * rectangle sum. It writes results only into the interior of w where every box fits, leaving
 * border pixels unchanged. Every kernel builder reuses a caller's KernelSet when one is given,
 * resized to its rectangle count, or allocates a new one.
 */
package unnamed;

public class WaveletKernels {
  @NonNull2 private static KernelSet reuseOrCreate(@Nullable2 KernelSet set, int count) {
    if (set == null) {
      set = new KernelSet(count);
    } else {
      set.setSize(count);
    }
    return set;
  }

  public static void filterHorizontal(FloatRaster s, FloatRaster w, int k) {
    // With k = 9: t = 3, g = 5, q = 4, r = 2. The response is a 9-wide, 5-tall box minus three
    // times its middle 3-wide strip, written for rows 3 to height-3 and columns 5 to width-5.
    int t = k / 3, g = k - t - 1, q = k / 2, r = g / 2;
    int j = t;
    int y0 = r + 1, y1 = s.height - r, x0 = q + 1, x1 = s.width - q;
    for (int oy = y0; oy < y1; oy++) {
      // soi0 is the table row just above the box and soi1 is its bottom row; both start at the
      // box's left column, which is ox - q - 1 in table coordinates.
      int soi0 = s.startIndex + s.stride * (oy - r - 1), soi1 = soi0 + g * s.stride;
      int doi = w.startIndex + w.stride * oy + q + 1;
      for (int ox = x0; ox < x1; ox++) {
        w.data[doi] = (s.data[soi1 + 3 * j] - s.data[soi0 + 3 * j] - s.data[soi1] + s.data[soi0]) - 3 * (
            s.data[soi1 + 2 * j] - s.data[soi0 + 2 * j] - s.data[soi1 + t] + s.data[soi0 + t]);
        soi0++;
        soi1++;
        doi++;
      }
    }
  }

  public static void filterDiagonal(FloatRaster s, FloatRaster w, int k) {
    // With k = 9, t = 3: four 3×3 boxes set out as a checker, with a one-pixel row and column gap
    // through the centre. The top-left and bottom-right boxes are added and the other two
    // subtracted.
    int t = k / 3, y1 = s.height - t, x1 = s.width - t;
    for (int oy = t + 1; oy < y1; oy++) {
      int soi0 = s.startIndex + (oy - t - 1) * s.stride, soi1 = soi0 + t * s.stride, soi2 = soi1 + s.stride,
          soi3 = soi2 + t * s.stride, doi = w.startIndex + w.stride * oy + t + 1;
      for (int ox = t + 1; ox < x1; ox++) {
        w.data[doi] = (s.data[soi1 + t] - s.data[soi0 + t] - s.data[soi1] + s.data[soi0]) - (s.data[soi1 + t + t + 1]
            - s.data[soi0 + t + t + 1]
            - s.data[soi1 + t + 1]
            + s.data[soi0 + t + 1]) + (s.data[soi3 + t + t + 1] - s.data[soi2 + t + t + 1] - s.data[soi3 + t + 1] + s.data[soi2 + t + 1]) - (
            s.data[soi3 + t] - s.data[soi2 + t] - s.data[soi3] + s.data[soi2]);
        soi0++;
        soi1++;
        soi2++;
        soi3++;
        doi++;
      }
    }
  }

  public static void filterVertical(FloatRaster s, FloatRaster w, int k) {
    int t = k / 3, g = k - t - 1, q = k / 2, r = g / 2;
    // Same layout as filterHorizontal with rows and columns swapped: j steps t rows, and soi1 sits
    // g columns right of soi0.
    int j = t * s.stride;
    int y0 = q + 1, y1 = s.height - q, x0 = r + 1, x1 = s.width - r;
    for (int oy = y0; oy < y1; oy++) {
      int soi0 = s.startIndex + (oy - q - 1) * s.stride, soi1 = soi0 + g;
      int doi = w.startIndex + w.stride * oy + r + 1;
      for (int ox = x0; ox < x1; ox++) {
        w.data[doi] = (s.data[soi1 + 3 * j] - s.data[soi0 + 3 * j] - s.data[soi1] + s.data[soi0]) - 3 * (
            s.data[soi1 + 2 * j] - s.data[soi0 + 2 * j] - s.data[soi1 + t * s.stride] + s.data[soi0
                + t
                * s.stride]);
        soi0++;
        soi1++;
        doi++;
      }
    }
  }

  public static KernelSet makeVerticalEdgeKernel(int _length, @Nullable2 KernelSet _result) {
    _result = reuseOrCreate(_result, 2);
    // With _length = 2, the rectangles are (-3,-3,-1,2) weighted -1 and (0,-3,2,2) weighted +1,
    // split at 0 along the first coordinate.
    _result.kernels[0].set(-_length - 1, -_length - 1, -1, _length);
    _result.kernels[1].set(0, -_length - 1, _length, _length);
    _result.weights[0] = -1;
    _result.weights[1] = 1;
    return _result;
  }

  public static KernelSet makeSecondDerivKernelA(int _length, @Nullable2 KernelSet _result) {
    _result = reuseOrCreate(_result, 2);
    // With _length = 9: _yNarrow = 3, _xWide = 4, _xNarrow = 1, _yWide = 2, which gives
    // (-5,-3,4,2) weighted 1 and (-2,-3,1,2) weighted -3.
    int _yNarrow = (_length / 3), _xWide = (_yNarrow + _yNarrow / 2), _xNarrow = _yNarrow / 2,
        _yWide = (_length - _yNarrow - 1) / 2;
    _result.kernels[0].set(-_xWide - 1, -_yWide - 1, _xWide, _yWide);
    _result.kernels[1].set(-_xNarrow - 1, -_yWide - 1, _xNarrow, _yWide);
    _result.weights[0] = 1;
    _result.weights[1] = -3;
    return _result;
  }

  // Four quadrants with alternating signs.
  public static KernelSet makeCheckerKernel(int _length, @Nullable2 KernelSet _result) {
    _result = reuseOrCreate(_result, 4);
    // For example, _length 9 gives an arm of 3, so the quadrant bounds fall at -4, -1, 0 and 3.
    int _arm = _length / 3;
    _result.kernels[0].set(-_arm - 1, -_arm - 1, -1, -1);
    _result.kernels[1].set(0, -_arm - 1, _arm, -1);
    _result.kernels[2].set(0, 0, _arm, _arm);
    _result.kernels[3].set(-_arm - 1, 0, -1, _arm);
    _result.weights[0] = 1;
    _result.weights[1] = -1;
    _result.weights[2] = 1;
    _result.weights[3] = -1;
    return _result;
  }

  public static KernelSet makeHorizontalEdgeKernel(int _length, @Nullable2 KernelSet _result) {
    _result = reuseOrCreate(_result, 2);
    _result.kernels[0].set(-_length - 1, -_length - 1, _length, -1);
    _result.kernels[1].set(-_length - 1, 0, _length, _length);
    _result.weights[0] = -1;
    _result.weights[1] = 1;
    return _result;
  }

  public static KernelSet makeSecondDerivKernelB(int _length, @Nullable2 KernelSet _result) {
    _result = reuseOrCreate(_result, 2);
    int _yNarrow = (_length / 3), _xWide = (_yNarrow + _yNarrow / 2), _xNarrow = _yNarrow / 2,
        _yWide = (_length - _yNarrow - 1) / 2;
    // The same rectangles as makeSecondDerivKernelA, with the first and second bounds exchanged
    // and the third and fourth exchanged.
    _result.kernels[0].set(-_yWide - 1, -_xWide - 1, _yWide, _xWide);
    _result.kernels[1].set(-_yWide - 1, -_xNarrow - 1, _yWide, _xNarrow);
    _result.weights[0] = 1;
    _result.weights[1] = -3;
    return _result;
  }

  public static KernelSet makeLeftHalfKernel(int _length, @Nullable2 KernelSet _result) {
    _result = reuseOrCreate(_result, 2);
    _result.kernels[0].set(-_length, -_length, 0, _length);
    _result.kernels[1].set(0, -_length, _length, _length);
    _result.weights[0] = -1;
    _result.weights[1] = 1;
    return _result;
  }

  public static KernelSet makeRightHalfKernel(int _length, @Nullable2 KernelSet _result) {
    _result = reuseOrCreate(_result, 2);
    _result.kernels[0].set(-_length, -_length, _length, 0);
    _result.kernels[1].set(-_length, 0, _length, _length);
    _result.weights[0] = -1;
    _result.weights[1] = 1;
    return _result;
  }
}
