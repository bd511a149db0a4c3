/*
 * For each query item, computes distances to every target, finds the closest target and optionally
 * rejects it with a ratio test. Targets whose descriptor lower bound exceeds pruneThreshold are
 * not measured; they are recorded at maxDistance. process prepares the result storage, splits the
 * query rows into blocks for Parallel.forRange, and, when crossCheck is set, passes every row to
 * searchRow afterwards.
 */
package unnamed;

public class NearestNeighborTask<D> extends AbstractNeighborTask<D>{
    
    public NearestNeighborTask(DistanceMetric3<D> metrics, RowBuffer rows) {
        super(metrics, rows);
    }
    
    /**
     * Handles query rows start to end-1, filling that row's slice of distanceMatrix, bestIndices
     * and bestDistances.
     */
    private void searchRange(double guarantee, RowBuffer nn, int start, int end) {
        for (int i = start; i < end; i++) {
            nn.setRow(i, queryDescriptors.getDescriptor(i));
            D item = queries.items[i];
            int offset = targets.size * i;
            double bestDistance = maxDistance;
            double secondBestDistance = bestDistance;
            int bestIndex = -1;
            for (int j = 0; j < targets.size; j++) {
                D target = targets.items[j];
                if (nn.lowerBound(j, targetDescriptors.getDescriptor(j)) > pruneThreshold) {
                    distanceMatrix.set(offset + j, maxDistance);
                } else {
                    double distance = metric.distance(item, target);
                    distanceMatrix.set(offset + j, distance);
                    // Using <= means a tie moves the best to the later target, and the old best
                    // becomes the second best.
                    if (distance <= bestDistance) {
                        secondBestDistance = bestDistance;
                        bestDistance = distance;
                        bestIndex = j;
                    }
                }
            }
            if (guarantee < 1 && bestIndex != -1 && bestDistance != 0) {
                // Targets after bestIndex were all farther than the best, so the first loop never
                // recorded them as second best; this rescan finds the true runner-up among them.
                for (int j = bestIndex + 1; j < targets.size; j++) {
                    double distance = distanceMatrix.get(offset + j);
                    if (distance < secondBestDistance) {
                        secondBestDistance = distance;
                    }
                }
                // ratio test: keep the best match only if the runner-up is far enough away
                this.bestIndices.setInt(i, secondBestDistance * guarantee >= bestDistance ? bestIndex : -1);
            } else {
                this.bestIndices.setInt(i, bestIndex);
            }
            this.bestDistances.setDouble(i, bestDistance);
        }
    }
    
    /**
     * Delegates to checkRow with the query and target counts.
     */
    private void searchRow(int row) {
        checkRow(row, queries.size, targets.size);
    }
    
    @Override
    public void process() {
        prepare(queries.size, targets.size);
        // Read once, so every block uses the same ratio.
        double guarantee = ratio;
        Parallel.forRange(0, queries.size, blockSize,
            (nn, start, end) -> searchRange(guarantee, nn, start, end));
        
        if (crossCheck) {
            Parallel.forEach(0, queries.size,
                row -> searchRow(row));
        }
    }
    
}
