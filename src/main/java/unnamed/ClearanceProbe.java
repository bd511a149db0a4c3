/*
 * Scores how differently a map's line costs fall just inside versus just outside the edge of an
 * ellipse described by a pose (center, radiusX, radiusY, heading). checkClearance samples evenly
 * spaced points on the rotated ellipse and steps radius along the unit outward normal in both
 * directions. It sums the costs from each edge point to the inner and the outer end. The result is
 * stored in score for getScore and compared against threshold.
 */
package unnamed;

public class ClearanceProbe<T extends Copyable<T>> extends ConstraintBase<T> {
    public double innerSum;
    public double outerSum;
    private final double radius;
    private final int sampleCount;
    double score;
    double threshold;

    public ClearanceProbe(double radius, int sampleCount, double threshold, Class<T> type) {
        super(type);
        this.radius = radius;
        this.sampleCount = sampleCount;
        this.threshold = threshold;
    }

    public double getScore() {
        return this.score;
    }

    public boolean checkClearance(Pose pose) {
        // A non-positive sample count accepts the pose with a score of 0.
        if (this.sampleCount <= 0) {
            this.score = 0.0d;
            return true;
        }
        double cos = Math.cos(pose.heading);
        double sin = Math.sin(pose.heading);
        this.innerSum = 0.0d;
        this.outerSum = 0.0d;
        double fullTurn = 3.141592653589793d * 2;
        int validCount = 0;
        for (int sample = 0; sample < this.sampleCount; sample++) {
            // For example, a sampleCount of 4 gives angles 0, π/2, π and 3π/2.
            double angle = (((double) sample) * fullTurn) / ((double) this.sampleCount);
            double cosAngle = Math.cos(angle);
            double sinAngle = Math.sin(angle);
            double pointX = (pose.center.x + ((pose.radiusX * cosAngle) * cos)) - ((pose.radiusY * sinAngle) * sin);
            double pointY = (pose.center.y + ((pose.radiusX * cosAngle) * sin)) + ((pose.radiusY * sinAngle) * cos);
            // This is the ellipse gradient (cos/radiusX, sin/radiusY) scaled by radiusX²·radiusY²,
            // before it is normalized and rotated by heading.
            double normalX = cosAngle * pose.radiusX * pose.radiusY * pose.radiusY;
            double normalY = pose.radiusY * sinAngle * pose.radiusX * pose.radiusX;
            double sqrt = Math.sqrt((normalX * normalX) + (normalY * normalY));
            double rotatedX = (normalX / sqrt) * cos - (normalY / sqrt) * sin;
            double rotatedY = (normalX / sqrt) * sin + (normalY / sqrt) * cos;
            double innerX = pointX - (this.radius * rotatedX);
            double innerY = pointY - (this.radius * rotatedY);
            double outerX = (this.radius * rotatedX) + pointX;
            double outerY = (this.radius * rotatedY) + pointY;
            // A sample counts only if both ends lie inside the map.
            if (this.map.isInside(innerX, innerY) && this.map.isInside(outerX, outerY)) {
                this.innerSum += this.map.lineCost(pointX, pointY, innerX, innerY);
                this.outerSum += this.map.lineCost(pointX, pointY, outerX, outerY);
                validCount++;
            }
        }
        this.score = 0.0d;
        if (validCount > 0) {
            // The difference is averaged over the valid samples and divided by radius. With no
            // valid samples the score stays 0.
            this.score = Math.abs(this.outerSum - this.innerSum) / (((double) validCount) * this.radius);
        }
        return this.score >= this.threshold;
    }
}
