/*
 * Decides which point groups qualify as a shape and configures the shape settings to match. Open
 * shapes need at least three entries with at least one unflagged and may hold up to eight points;
 * closed shapes need exactly four.
 */
package unnamed;

import org.ddogleg.struct.DogArray_B;
import java.util.List;

public class ShapeRuleSet<T extends Copyable<T>> implements ShapeRule {
    int minCount;
    int maxCount;

    @Override // unnamed.ShapeRule
    public boolean matches(Attribute3 maxPts, Attribute3 polyCounts, DogArray_B contextIt, boolean isOpen) {
        int index = 0;
        if (isOpen) {
            // The flag vector must cover every index of polyCounts; with five entries of which two
            // are flagged, three remain and the match succeeds.
            if (polyCounts.size() < 3) {
                return false;
            }
            // Count the entries that are not flagged in the bit vector
            int remaining = polyCounts.size();
            while (index < polyCounts.size()) {
                if (contextIt.get(index)) {
                    remaining--;
                }
                index++;
            }
            return remaining > 0;
        }
        return polyCounts.size() == 4;
    }

    @Override // unnamed.ShapeRule
    public boolean accepts(List<GridPoint> maxPoints, boolean isOpen, boolean isStatic) {
        // Accepts every input regardless of the arguments.
        return true;
    }

    @Override // unnamed.ShapeRule
    public void apply(ShapeSettings context, boolean isOpen) {
        int i;
        if (isOpen) {
            // Open shapes allow 3 to 8 points, closed ones exactly 4.
            context.setClosed(false);
            context.setMinPoints(3);
            i = 8;
        } else {
            context.setClosed(true);
            context.setMinPoints(4);
            i = 4;
        }
        context.setMaxPoints(i);
    }

    @Override // unnamed.ShapeRule
    public void setRange(int min, int max) {
        this.minCount = min;
        this.maxCount = max;
    }
}
