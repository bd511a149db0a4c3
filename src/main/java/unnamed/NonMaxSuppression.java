/*
 * Performs non-maximum suppression on a float raster. For each pixel, a direction code from a
 * BytePlane picks two opposite neighbours, and out keeps the pixel only if neither neighbour is
 * strictly larger; otherwise it gets 0. The plain code table treats 0, 1 and 2 as horizontal,
 * diagonal and vertical and any other code as the other diagonal; the Alt table also maps 4, -3
 * and -2 onto those three. suppressHorizontal (plain) and suppressDiagonal (Alt) cover the whole
 * image through a view that reads 0 outside it. The EightWay methods write only the outer rows and
 * columns, and the InteriorRows methods write only the pixels inside them.
 */
package unnamed;

public class NonMaxSuppression {

  /**
   * Handles one full row with the plain table. Neighbour reads go through the border view, so a
   * neighbour outside the image reads 0 and can never suppress an edge pixel. Example: code 1
   * gives i=1, j=1, comparing (x-1,y-1) with (x+1,y+1).
   */
  private static void suppressRow(final int n, final BytePlane plane, final Fn neighborhood,
      final FloatRaster out, final int y) {
    for (int x = 0; x < n; x++) {
      final int k = plane.get(x, y);
      // Neighbour offset (i, j) along the direction code; keep the value only at a local maximum
      int i = 1;
      int j;
      if (k == 0) {
        j = 0;
      } else if (k == 1) {
        j = 1;
      } else if (k == 2) {
        i = 0;
        j = 1;
      } else {
        i = 1;
        j = -1;
      }

      final float a = neighborhood.get(x - i, y - j);
      final float b = neighborhood.get(x, y);
      final float c = neighborhood.get(x + i, y + j);
      // The test is strict, so a neighbour equal to the centre keeps it. With a=5, b=5, c=3 the
      // output is 5, which lets flat ridges survive as runs of equal values.
      if (a > b || c > b) {
        out.set(x, y, 0f);
      } else {
        out.set(x, y, b);
      }
    }
  }

  /**
   * Same as suppressRow but with the Alt table, where 4 joins 0, -3 joins 1 and -2 joins 2. Codes
   * such as 3 or -1 still fall to the last branch.
   */
  private static void suppressRowDiagonal(final int n, final BytePlane plane,
      final Fn neighborhood, final FloatRaster out, final int y) {
    for (int x = 0; x < n; x++) {
      final int k = plane.get(x, y);
      int i = 1;
      int j;
      if (k == 0 || k == 4) {
        j = 0;
      } else if (k == 1 || k == -3) {
        j = 1;
      } else if (k == 2 || k == -2) {
        i = 0;
        j = 1;
      } else {
        i = 1;
        j = -1;
      }

      final float a = neighborhood.get(x - i, y - j);
      final float b = neighborhood.get(x, y);
      final float c = neighborhood.get(x + i, y + j);
      if (a > b || c > b) {
        out.set(x, y, 0f);
      } else {
        out.set(x, y, b);
      }
    }
  }

  public static void suppressHorizontal(final FloatRaster in, final BytePlane plane, final FloatRaster out) {
    final int n = in.width;
    final int m = in.height;
    final Fn neighborhood = GridFactory.withBorderValue(in, 0f);
    // Each row is a separate task; a task writes only its own row of out and only reads in and
    // plane.
    Parallel.loopFor(0, m, y -> suppressRow(n, plane, neighborhood, out, y));
  }

  public static void suppressDiagonal(final FloatRaster in, final BytePlane plane, final FloatRaster out) {
    final int n = in.width;
    final int m = in.height;
    final Fn neighborhood = GridFactory.withBorderValue(in, 0f);
    Parallel.loopFor(0, m,
        y -> suppressRowDiagonal(n, plane, neighborhood, out, y));
  }

  /**
   * Writes only border pixels. The top and bottom rows cover all n columns; the left and right
   * columns cover rows 1 to m-2 so the corners are not processed twice.
   */
  public static void suppressEightWay(final FloatRaster in, final BytePlane plane, final FloatRaster out) {

    final int n = in.width;
    final int m = in.height;
    final Fn neighborhood = GridFactory.withBorderValue(in, 0f);
    Parallel.loopFor(0, n, x -> suppressTopRow(plane, neighborhood, out, x));
    // With m equal to 1 the bottom row is row 0 again, and the same values are written a second
    // time.
    Parallel.loopFor(0, n, x -> suppressBottomRow(plane, m - 1, neighborhood, out, x));
    Parallel.loopFor(1,
        m - 1, y -> suppressLeftColumn(plane, neighborhood, out, y));
    Parallel.loopFor(1, m - 1,
        y -> suppressRightColumn(plane, n - 1, neighborhood, out, y));
  }

  /**
   * Border half for the Alt code table, with the same row and column split as suppressEightWay.
   */
  public static void suppressEightWayAlt(final FloatRaster in, final BytePlane plane, final FloatRaster out) {

    final int n = in.width;
    final int m = in.height;
    final Fn neighborhood = GridFactory.withBorderValue(in, 0f);
    Parallel.loopFor(0, n, x -> suppressTopRowAlt(plane, neighborhood, out, x));
    Parallel.loopFor(0, n, x -> suppressBottomRowAlt(plane, m - 1, neighborhood, out, x));
    Parallel.loopFor(1, m - 1,
        y -> suppressLeftColumnAlt(plane, neighborhood, out, y));
    Parallel.loopFor(1, m - 1,
        y -> suppressRightColumnAlt(plane, n - 1, neighborhood, out, y));
  }

  public static void suppressInteriorRows(final FloatRaster in, final BytePlane plane, final FloatRaster out) {
    final int n = in.width;
    // Covers rows 1 to height-2 only, leaving the border to suppressEightWay. That keeps the ±1
    // row offsets used in the row method inside the raster without bounds checks.
    Parallel.loopFor(1, in.height - 1,
        y -> suppressInteriorRow(in, plane, out, n, y));
  }

  public static void suppressInteriorRowsAlt(final FloatRaster in, final BytePlane plane, final FloatRaster out) {
    final int n = in.width;
    Parallel.loopFor(1, in.height - 1,
        y -> suppressInteriorRowAlt(in, plane, out, n, y));
  }

  private static void suppressTopRow(final BytePlane plane, final Fn neighborhood, final FloatRaster out, final int x) {
    final int b = plane.get(x, 0);
    int i = 1;
    int j;
    if (b == 0) {
      j = 0;
    } else if (b == 1) {
      j = 1;
    } else if (b == 2) {
      i = 0;
      j = 1;
    } else {
      i = 1;
      j = -1;
    }

    // On row 0, y-j is just -j. For codes 1, 2 and the last branch, one neighbour lies at y=-1 and
    // reads the border value 0.
    final float pixel1 = neighborhood.get(x - i, -j);
    final float pixel0 = neighborhood.get(x, 0);
    final float pixel2 = neighborhood.get(x + i, j);
    if (pixel1 > pixel0 || pixel2 > pixel0) {
      out.set(x, 0, 0f);
    } else {
      out.set(x, 0, pixel0);
    }
  }

  private static void suppressBottomRow(final BytePlane plane, final int index0, final Fn neighborhood,
      final FloatRaster out, final int x) {
    final int b = plane.get(x, index0);
    // i starts at 0 and every branch except code 2 sets it to 1, which gives the same offsets as
    // the top-row table.
    int i = 0;
    int j;
    if (b == 0) {
      i = 1;
      j = 0;
    } else if (b == 1) {
      j = 1;
      i = 1;
    } else if (b == 2) {
      j = 1;
    } else {
      i = 1;
      j = -1;
    }

    final float pixel0 = neighborhood.get(x - i, index0 - j);
    final float pixel1 = neighborhood.get(x, index0);
    final float pixel2 = neighborhood.get(x + i, index0 + j);
    if (pixel0 > pixel1 || pixel2 > pixel1) {
      out.set(x, index0, 0f);
    } else {
      out.set(x, index0, pixel1);
    }
  }

  private static void suppressLeftColumn(final BytePlane plane, final Fn neighborhood, final FloatRaster out,
      final int y) {
    final int b = plane.get(0, y);
    int i = 1;
    int j;
    if (b == 0) {
      j = 0;
    } else if (b == 1) {
      j = 1;
    } else if (b == 2) {
      i = 0;
      j = 1;
    } else {
      i = 1;
      j = -1;
    }

    // Column 0 reads x=-i, which lies outside the image for every code except 2 and so compares
    // against 0 there.
    final float pixel0 = neighborhood.get(-i, y - j);
    final float pixel1 = neighborhood.get(0, y);
    final float pixel2 = neighborhood.get(i, y + j);
    if (pixel0 > pixel1 || pixel2 > pixel1) {
      out.set(0, y, 0f);
    } else {
      out.set(0, y, pixel1);
    }
  }

  private static void suppressRightColumn(final BytePlane plane, final int index0, final Fn neighborhood,
      final FloatRaster out, final int y) {
    final int b = plane.get(index0, y);
    int i = 0;
    int j;
    if (b == 0) {
      i = 1;
      j = 0;
    } else if (b == 1) {
      j = 1;
      i = 1;
    } else if (b == 2) {
      j = 1;
    } else {
      i = 1;
      j = -1;
    }

    // index0 is n-1, so index0+i reaches column n, outside the image, for every code except 2.
    final float pixel0 = neighborhood.get(index0 - i, y - j);
    final float pixel1 = neighborhood.get(index0, y);
    final float pixel2 = neighborhood.get(index0 + i, y + j);
    if (pixel0 > pixel1 || pixel2 > pixel1) {
      out.set(index0, y, 0f);
    } else {
      out.set(index0, y, pixel1);
    }
  }

  //
  // Alt methods
  //
  private static void suppressLeftColumnAlt(final BytePlane plane, final Fn neighborhood, final FloatRaster out,
      final int y) {
    final int b = plane.get(0, y);
    int i = 1;
    int j;
    if (b == 0 || b == 4) {
      j = 0;
    } else if (b == 1 || b == -3) {
      j = 1;
    } else if (b == 2 || b == -2) {
      i = 0;
      j = 1;
    } else {
      i = 1;
      j = -1;
    }

    final float pixel0 = neighborhood.get(-i, y - j);
    final float pixel1 = neighborhood.get(0, y);
    final float pixel2 = neighborhood.get(i, y + j);
    if (pixel0 > pixel1 || pixel2 > pixel1) {
      out.set(0, y, 0f);
    } else {
      out.set(0, y, pixel1);
    }
  }

  private static void suppressRightColumnAlt(final BytePlane plane, final int index0, final Fn neighborhood,
      final FloatRaster out, final int y) {
    final int b = plane.get(index0, y);
    int i = 0;
    int j;
    if (b == 0 || b == 4) {
      i = 1;
      j = 0;
    } else if (b == 1 || b == -3) {
      j = 1;
      i = 1;
    } else if (b == 2 || b == -2) {
      j = 1;
    } else {
      i = 1;
      j = -1;
    }

    final float pixel0 = neighborhood.get(index0 - i, y - j);
    final float pixel1 = neighborhood.get(index0, y);
    final float pixel2 = neighborhood.get(index0 + i, y + j);
    if (pixel0 > pixel1 || pixel2 > pixel1) {
      out.set(index0, y, 0f);
    } else {
      out.set(index0, y, pixel1);
    }
  }

  private static void suppressTopRowAlt(final BytePlane plane, final Fn neighborhood, final FloatRaster out,
      final int x) {
    final int b = plane.get(x, 0);
    int i = 1;
    int j;
    if (b == 0 || b == 4) {
      j = 0;
    } else if (b == 1 || b == -3) {
      j = 1;
    } else if (b == 2 || b == -2) {
      i = 0;
      j = 1;
    } else {
      i = 1;
      j = -1;
    }

    final float pixel1 = neighborhood.get(x - i, -j);
    final float pixel0 = neighborhood.get(x, 0);
    final float pixel2 = neighborhood.get(x + i, j);
    if (pixel1 > pixel0 || pixel2 > pixel0) {
      out.set(x, 0, 0f);
    } else {
      out.set(x, 0, pixel0);
    }
  }

  private static void suppressBottomRowAlt(final BytePlane plane, final int index0, final Fn neighborhood,
      final FloatRaster out, final int x) {
    final int b = plane.get(x, index0);
    int i = 0;
    int j;
    if (b == 0 || b == 4) {
      i = 1;
      j = 0;
    } else if (b == 1 || b == -3) {
      j = 1;
      i = 1;
    } else if (b == 2 || b == -2) {
      j = 1;
    } else {
      i = 1;
      j = -1;
    }

    final float pixel0 = neighborhood.get(x - i, index0 - j);
    final float pixel1 = neighborhood.get(x, index0);
    final float pixel2 = neighborhood.get(x + i, index0 + j);
    if (pixel0 > pixel1 || pixel2 > pixel1) {
      out.set(x, index0, 0f);
    } else {
      out.set(x, index0, pixel1);
    }
  }

  private static void suppressInteriorRow(final FloatRaster in, final BytePlane plane, final FloatRaster out,
      final int n, final int y) {
    // p, q and srcOffset are flat indices of column 1 in row y of plane, out and in. Each raster
    // has its own startIndex and stride, so the three indices advance together but from separate
    // bases.
    int p = plane.startIndex + (plane.stride * y) + 1;
    int q = out.startIndex + (y * out.stride) + 1;
    final int srcOffset = in.startIndex + (in.stride * y) + 1;

    // end lies n-2 pixels on, stopping before column n-1; with n below 3 the loop does no work.
    for (int x = srcOffset, end = x + (n - 2); x < end; x++, p++, q++) {

      final byte b = plane.data[p];
      int i = 0;
      int j;
      if (b == 0) {
        i = 1;
        j = 0;
      } else if (b == 1) {
        j = 1;
        i = 1;
      } else if (b == 2) {
        j = 1;
      } else {
        i = 1;
        j = -1;
      }

      final float pixel1 = in.data[x];
      // Neighbours are reached by flat offsets -i - j*stride and +i + j*stride. Example with
      // stride 10 and code 1 (i=1, j=1): the pixel at x is compared with x-11 and x+11, its
      // upper-left and lower-right neighbours.
      if (in.data[x - i + (-j * in.stride)] > pixel1 || in.data[x + i + (j * in.stride)] > pixel1) {
        out.data[q] = 0;
      } else {
        out.data[q] = pixel1;
      }
    }
  }

  private static void suppressInteriorRowAlt(final FloatRaster in, final BytePlane plane, final FloatRaster out,
      final int n, final int y) {
    // Same index setup as suppressInteriorRow; only the code table differs, matching the other Alt
    // methods.
    int p = plane.startIndex + (plane.stride * y) + 1;
    int q = out.startIndex + (y * out.stride) + 1;
    final int srcOffset = in.startIndex + (in.stride * y) + 1;

    for (int x = srcOffset, end = x + (n - 2); x < end; x++, p++, q++) {

      final byte b = plane.data[p];
      int i = 0;
      int j;
      // Alt table: 4 shares 0's horizontal pair, -3 shares 1's diagonal and -2 shares 2's
      // vertical.
      if (b == 0 || b == 4) {
        i = 1;
        j = 0;
      } else if (b == 1 || b == -3) {
        j = 1;
        i = 1;
      } else if (b == 2 || b == -2) {
        j = 1;
      } else {
        i = 1;
        j = -1;
      }

      final float pixel1 = in.data[x];
      if (in.data[x - i + (-j * in.stride)] > pixel1 || in.data[x + i + (j * in.stride)] > pixel1) {
        out.data[q] = 0;
      } else {
        out.data[q] = pixel1;
      }
    }
  }
}
