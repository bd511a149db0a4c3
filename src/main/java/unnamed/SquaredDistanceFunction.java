/*
 * Scores candidate point pairs against a model held in point, where x is a scale and y and z are
 * the x and y offsets; the score is the squared residual of p2 from the mapped p1. setPoint must
 * run before distance or computeAll.
 */
package unnamed;

import java.util.List;

public class SquaredDistanceFunction implements DistanceFunction<Vector33, Candidate2> {
   Vector33 point;

   @Override
   public Class<Vector33> getPointClass() {
      return Vector33.class;
   }

   @Override
   public Class<Candidate2> getCandidateClass() {
      return Candidate2.class;
   }

   @Override
   public void computeAll(List<Candidate2> candidates, double[] output) {
      int size = candidates.size();

      for(int i = 0; i < size; ++i) {
         // output must have at least candidates.size() slots; slot i gets the score of candidate
         // i.
         output[i] = this.distance(candidates.get(i));
      }

   }

   // Squared residual of mapping "from" onto "to" with the point's scale and offsets
   @Override
   public double distance(Candidate2 candidate) {
      // E.g. scale 2 and offsets (1,0) with p1 (1,1) and p2 (3,2) give dx 3-2-1 = 0 and dy 2-2-0 =
      // 0, so the distance is 0.
      double dx = candidate.p2.x - candidate.p1.x * this.point.x - this.point.y;
      double dy = candidate.p2.y - candidate.p1.y * this.point.x - this.point.z;
      return dx * dx + dy * dy;
   }

   @Override
   public void setPoint(Vector33 point) {
      this.point = point;
   }
}
