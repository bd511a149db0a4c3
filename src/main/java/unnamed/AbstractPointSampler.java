/*
 * Picks up to sampleK points so that they spread over a grid of cells. When there are no mask
 * points and the list is short enough, sample returns the input as it is. Otherwise it sizes the
 * reused grid and gives each cell one skipped turn per mask point in it. It then buckets every
 * input point with the subclass's cellFor and sweeps the cells in order; on each turn a cell
 * either spends a skip or gives up one random point. Subclasses only choose the cell, by
 * truncating a point's coordinates to ints.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.ddogleg.struct.FastAccess;
import org.ddogleg.struct.FastArray;

/**
 * Samples points spread over a grid of cells. Cells are visited in turn and a random point is
 * taken from each; every mask point in a cell makes that cell skip one turn.
 *
 * @param <Point> point type
 */
public abstract class AbstractPointSampler<Point> implements PointSampler<Point> {

  public BucketIndexer sampler = new BucketIndexer();
  /**
   * The fixed seed makes the picks repeat for the same inputs and the same sequence of calls.
   */
  public Random random = new Random(0xDEADBEEF);
  CellGrid2<Cell<Point>> cells = new CellGrid2<>(Cell::new, Cell::reset);

  public AbstractPointSampler() {}
  
    public static class Cell<Point> {
        int visits = 0;
        List<Point> items = new ArrayList<>();

        public void reset() {
            visits = 0;
            items.clear();
        }
    }

  @Override
  public void sample(int gridSpan, int scaleFactor, @Nullable2 FastAccess<Point> mask, FastAccess<Point> plist, int sampleK, FastArray<Point> output) {
    Assertions.checkTrue(sampleK > 0);
    output.reset();
    // This shortcut applies only when there are no mask points; with a mask, even a short list
    // goes through the grid so that masked cells are held back.
    if (mask == null || mask.size == 0) {
      if (plist.size <= sampleK) {
        output.addAll(plist);
        return;
      }
    }
    int gridM = sampler.computeCellSize(sampleK, gridSpan, scaleFactor);
    cells.resize(gridM, gridSpan, scaleFactor);

    if (mask != null) {
      for (int i = 0; i < mask.size; i++) {
        cellFor(mask.data[i]).visits++;
      }
    }

    for (int i = 0; i < plist.size; i++) {
      Point pointi = plist.data[i];
      Cell<Point> cell = cellFor(pointi);
      cell.items.add(pointi);
    }

    FastAccess<Cell<Point>> clist = cells.allCells;
    output.reserve(sampleK);
    output.reset();


      // Example with sampleK 3: cell A has one mask point and two items, and cell B has none and
      // two items. The first pass decrements A and takes one point from B; the second pass takes
      // one from A and one from B, reaching 3.
      while (output.size < sampleK) {
          boolean q = false;
          for (int k = 0; k < clist.size && output.size < sampleK; k++) {
              Cell<Point> cell3 = clist.get(k);
              if (cell3.visits > 0) {
                  cell3.visits--;
                  q = true;
              } else if (!cell3.items.isEmpty()) {
                  List<Point> items = cell3.items;
                  Point pop = items.remove(random.nextInt(items.size()));
                  output.add(pop);
                  q = true;
              }
          }
          // A pass with no change means every cell has no skips and no items left, so output can
          // end with fewer than sampleK points.
          if (!q) {
              break;
          }
      }
  }

  protected abstract Cell<Point> cellFor(Point pointi);

  public static class Point4Sampler extends AbstractPointSampler<FloatPoint2D> {
      public Point4Sampler() { }
      @Override
      protected Cell<FloatPoint2D> cellFor(FloatPoint2D pointi) {
        // The int cast truncates toward zero, so x values of 3.7 and -0.5 fall in columns 3 and 0.
        return cells.cellAt((int)pointi.x, (int)pointi.y);
      } }

  public static class Point5Sampler extends AbstractPointSampler<DoublePoint2D> {
      @Override
      protected Cell<DoublePoint2D> cellFor(DoublePoint2D pointi) {
        return cells.cellAt((int)pointi.x, (int)pointi.y);
      } }

  public static class VectorPointSampler extends AbstractPointSampler<VectorPoint> {
      @Override
      protected Cell<VectorPoint> cellFor(VectorPoint pointi) {
        return cells.cellAt(pointi.x, pointi.y);
      }
  }
}
