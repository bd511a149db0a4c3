package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.ddogleg.sorting.QuickSort_F64;

public class PointMath {
   /**
    * Computes or updates a BoundingBox object to cover a set of (x, y) points
    *
    * @param points  Array of points
    * @param box  BoundingBox object to update (or null to create)
    *
    * @return BoundingBox object (if box is provided, it is returned)
    */
   public static BoundingBox2 computeBounds(List<DoublePoint2D> points, @Nullable2 BoundingBox2 box)
   {
      if (box == null) {
         box = new BoundingBox2();
      }
      double minx = Double.MAX_VALUE;
      double miny = Double.MAX_VALUE;
      double maxx = -Double.MAX_VALUE;
      double maxy = -Double.MAX_VALUE;
      for (int i = 0; i < points.size(); i++) {
         DoublePoint2D p = points.get(i);
         if (p.x < minx) {
            minx = p.x;
         }
         if (p.x > maxx) {
            maxx = p.x;
         }
         if (p.y < miny) {
            miny = p.y;
         }
         if (p.y > maxy) {
            maxy = p.y;
         }
      }
      box.set(minx, miny, maxx, maxy);
      return box;
   }

   /**
    * Computes or updates an Extents object to cover a set of (x, y) points
    *
    * @param points  Array of points
    * @param eg  Extents object to update (or null to create)
    *
    * @return Extents object (if eg is provided, it is returned)
    */
   public static Extents computeExtents(List<DoublePoint2D> points, @Nullable2 Extents eg)
   {
      if (eg == null) {
         eg = new Extents();
      }
      double minx = Double.MAX_VALUE;
      double miny = Double.MAX_VALUE;
      double maxx = -Double.MAX_VALUE;
      double maxy = -Double.MAX_VALUE;
      for (int i = 0; i < points.size(); i++) {
         DoublePoint2D p = points.get(i);
         if (p.x < minx) {
            minx = p.x;
         }
         if (p.x > maxx) {
            maxx = p.x;
         }
         if (p.y < miny) {
            miny = p.y;
         }
         if (p.y > maxy) {
            maxy = p.y;
         }
      }
      eg.x = minx;
      eg.y = miny;
      eg.width = maxx - minx;
      eg.height = maxy - miny;

      // widen when x + width (or y + height) falls short of the maximum
      eg.width = eg.width + Math.max(0, (maxx - (eg.x + eg.width)) * 10);
      eg.height = eg.height + Math.max(0, (maxy - (eg.y + eg.height)) * 10);
      return eg;
   }

   /**
    * Computes or updates a 2x2 covariance matrix of a list of points.
    * If a list of points are passed in:
    *      [-1.0,-2.0]
    *      [0.0,0.0]
    *      [1.0, 2.0]
    * the results will be:
    *      [ 0.6667, 1.3333]
    *      [ 1.3333, 2.6667]
    */
   public static void computeCovariance(List<DoublePoint2D> points,
                                            DoublePoint2D centroid, Matrix4 result)
   {
      if (result.getNumRows() != 2 || result.getNumCols() != 2) {
         if (result instanceof Resettable2) {
            ((Resettable2) result).reshape(2, 2);
         }
         else {
            throw new IllegalArgumentException("Must be a 2x2 matrix");
         }
      }

      centroid(points, centroid);

      int n = points.size();

      double xx = 0;
      double xy = 0;    
      double yy = 0;

      for (int i = 0; i < n; i++) {
         DoublePoint2D p = points.get(i);
         
         double xorg = p.x - centroid.x;
         double yorg = p.y - centroid.y;
         xx += xorg * xorg;
         xy += xorg * yorg;
         yy += yorg * yorg;
      }
      xx /= points.size();
      xy /= points.size();
      yy /= points.size();

      result.set(0, 0, xx);
      result.set(0, 1, xy);
      result.set(1, 0, xy);
      result.set(1, 1, yy);
   }

   /**
    * Makes a deep copy of a list of points
    */
   public static List<DoublePoint2D> copyPoints(List<DoublePoint2D> inPoints)
   {
      List<DoublePoint2D> outPoints = new ArrayList<>();
      for (DoublePoint2D inPoint : inPoints)
      {
         outPoints.add(inPoint.copy());
      }
      return outPoints;

   }

   public static double distance(double x1, double y1, double x2, double y2)
   {
      double dx = x2 - x1;
      double dy = y2 - y1;

      return Math.sqrt(dx * dx + dy * dy);
   }

   public static double squaredDistance(double x1, double y1, double x2, double y2)
   {
      double dx = x2 - x1;
      double dy = y2 - y1;

      return dx * dx + dy * dy;
   }

   /**
    * Locates the index of the nearest point found in search set within a
    * specific distance of query. Squared distances are compared.
    * @return index of point, -1 if not found
    */
   public static int nearestWithin(double x, double y,
                                   List<DoublePoint2D> search,
                                   double distance)
   {
      double nearest = Double.MAX_VALUE;
      int n = -1;

      for (int  i = 0; i < search.size(); i++) {
         double d = search.get(i).distanceSq(x, y);
         if (d < nearest) {
            nearest = d;
            n = i;
         }
      }
      if (nearest <= (distance*distance)) {
         return n;
      }
      else {
         return -1;
      }
   }

   public static boolean isWithin(Point23 p1, Point23 p2, double distance)
   {
      return (Math.abs(p1.x - p2.x) <= distance
                  && Math.abs(p1.y - p2.y) <= distance);
   }

   /**
    * Computes or updates the midpoint between two points
    *
    * @param p1  First point
    * @param p2  Second point
    * @param result  Output point
    *
    * @return midpoint (returns result if result allocated)
    */
   public static DoublePoint2D midpoint(DoublePoint2D p1, DoublePoint2D p2, @Nullable2 DoublePoint2D result)
   {
      if (result == null) {
         result = new DoublePoint2D();
      }
      result.x = (p1.x + p2.x) / 2.0;
      result.y = (p1.y + p2.y) / 2.0;

      return result;
   }

   /**
    * Computes the centroid of a point set, the centroid is the average
    * of all the points coordinates
    *
    * @param points  Set of points
    * @param center  Center to update (if null, one will be created)
    *
    * @return centroid point
    */
   public static DoublePoint2D centroid(List<DoublePoint2D> points,
                                     @Nullable2 DoublePoint2D center)
   {
      if (center == null) {
         center = new DoublePoint2D();
      }
      double x = 0;
      double y = 0;
      for (Point23 p: points)
      {
         x += p.getX();
         y += p.getY();
      }
      x /= points.size();
      y /= points.size();
      center.set(x, y);

      return center;
   }

   /**
    * Computes the centroid of a point set, the centroid is the average
    * of all the points coordinates
    *
    * @param points  Set of points
    * @param center  Center to update
    *
    * @return centroid point
    */
   public static DoublePoint2D centroidRange(DoublePoint2D[] points,
                                          int start, int len,
                                          @Nullable2 DoublePoint2D center)
   {
      if (center == null) {
         center = new DoublePoint2D();
      }
      double x = 0;
      double y = 0;
      for (int i = 0; i < len; i++)
      {
         Point23 p = points[start + i];
         x += p.getX();
         y += p.getY();
      }
      x /= len;
      y /= len;
      center.set(x, y);

      return center;
   }

   /**
    * Returns a new random point centered at the point specified with given
    * Gaussian sigma (standard deviation)
    *
    * @param mean  Center to jitter
    * @param sigmaX  Standard deviation of distribution of points in x
    * @param sigmaY  Standard deviation of distribution of points in y
    * @param rg  Random number generator
    * @param result  Result to update
    *
    * @return jittered point
    */
   public static DoublePoint2D jitter(DoublePoint2D mean,
                                   double sigmaX, double sigmaY, Random rg,
                                   @Nullable2 DoublePoint2D result)
   {
      if (result == null) {
         result = new DoublePoint2D();
      }
      result.x = mean.x + rg.nextGaussian() * sigmaX;
      result.y = mean.y + rg.nextGaussian() * sigmaY;

      return result;
   }

   /**
    * Jitters all the points in a list given a gaussian distribution
    * sigma (standard deviation)
    *
    * @param points  Points to jitter
    * @param sigma  Standard deviation of gaussian distribution
    * @param rg  Random number generator
    */
   public static void jitterAll(List<DoublePoint2D> points,
                                double sigma, Random rg)
   {
      for (Point23 p : points)
      {
         p.x += rg.nextGaussian() * sigma;
         p.y += rg.nextGaussian() * sigma;
      }
   }

   /**
    * Sorts a series of points by angle around their centroid and returns
    * a list of sorted points
    *
    * @param points  Set of points to sort by angle
    *
    * @return list of sorted points
    */
   public static List<DoublePoint2D> sortByAngle(List<DoublePoint2D> points)
   {
      Point23 p = centroid(points, null);

      double angles[] = new double[points.size()];
      for (int i = 0; i < angles.length; i++) {
         Point23 p2 = points.get(i);
         double dx = (p2.x - p.x);
         double dy = (p2.y - p.y);
         angles[i] = Math.atan2(dy, dx);
      }
      int sortIdx[] = new int[points.size()];

      QuickSort_F64 sorter = new QuickSort_F64();
      sorter.sort(angles, 0, points.size(), sortIdx);

      List<DoublePoint2D> sortedPoints = new ArrayList<>(points.size());
      for (int i = 0; i < points.size(); i++) {
         sortedPoints.add(points.get(sortIdx[i]));
      }

      return sortedPoints;
   }

   public static List<DoublePoint2D> randomPoints(double min, double max,
                                               int count, Random r)
   {
      List<DoublePoint2D> listRet = new ArrayList<>();

      double range = max - min;
      for (int i = 0; i < count; i++) {
         DoublePoint2D point = new DoublePoint2D();
         point.x = min + r.nextDouble() * range;
         point.y = min + r.nextDouble() * range;
         listRet.add(point);
      }
      return listRet;
   }

   /**
    * Samples samples points in Gaussian distribution with given center and
    * covariance matrix.
    *
    * @param mean Center of gaussian
    * @param covar 2x2 covariance matrix
    * @param samples Number of samples to take
    * @param r Random number generator
    * @param featurePoints Optional list to place output (or null for new list)
    * @return List of points sampled
    */
   public static List<DoublePoint2D> sampleGaussian(DoublePoint2D mean,
                                                 Matrix4 covar,
                                                 int samples,
                                                 Random r,
                                                 @Nullable2 List<DoublePoint2D> featurePoints)
   {
      if (featurePoints == null)
         featurePoints = new ArrayList<>();

      // Decompose covar into LL^T
      double a = covar.get(0,0), b = covar.get(0,1), c = covar.get(1, 1);
      double l1 = Math.sqrt(a-0);
      double l2 = (b-0)/l1;
      double l3 = Math.sqrt(c - l2*l2);
      // generate gaussian samples
      for (int i = 0; i < samples; i++)
      {
         DoublePoint2D p = new DoublePoint2D();
         double x = r.nextGaussian(), y = r.nextGaussian();
         p.x = mean.x + l1*x;
         p.y = mean.y + x*l2 + y*l3;
         featurePoints.add(p);
      }

      return featurePoints;
   }

}
