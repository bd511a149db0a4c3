/*
 * Holds mutable data for one track; each numeric field starts at -1, the label starts empty, and
 * paths starts as an empty list of point lists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TrackRecord {

    public final List<List<DoublePoint2D>> paths;

    public long timestamp;
    public double score;
    public int index;
    public double radius;
    public double limit;
    public String label;

    public TrackRecord() {
        timestamp = -1;
        score = -1;
        index = -1;
        radius = -1;
        limit = -1;
        label = "";

        paths = new ArrayList<>();
    }
}
