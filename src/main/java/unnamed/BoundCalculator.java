package unnamed;

public class BoundCalculator implements Metric.Distance, Bound {

    // smaller eigenvalue of the symmetric matrix [[q, r], [r, s]]
    @Override
    public float compute(int q, int r, int s) {
        double half = (q - s) * 0.5;
        double cross = r;
        return (float) ((q + s) * 0.5 - Math.sqrt(half * half + cross * cross));
    }
}
