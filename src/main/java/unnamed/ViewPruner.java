/*
 * Prunes a reconstruction held in two parallel structures: a Scene whose points list the views
 * that observe them and whose views hold camera transforms, and a Views table whose entries hold
 * each view's point ids and pixel observations. pruneByError scores every observation by
 * reprojection distance, marks the worst with NaN pixels, then removeInvalidObservations deletes
 * each NaN observation from both sides. removeShortTracks and removeWeakPoints delete whole points
 * or views and renumber the surviving ids, so index v still means the same view in both
 * structures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Helper for filtering a 3D scene structure by observation count / weak views.
 */
public class ViewPruner {

    /**
     * Used in step with views: structure.views.data[v] and views.entries.data[v] describe the same
     * camera, and the point ids in views index structure.points.
     */
    Scene structure;
    Views views;

    public ViewPruner(Scene structure, Views views) {
        this.structure = structure;
        this.views = views;
    }

    private static double errorOf(ErrorEntry e) { return e.error; }

    private void removeInvalidObservations() {

        final DoublePoint2D buffer = new DoublePoint2D();

        for(int v = 0; v < views.entries.size; v++) {

            final Views.DataSetElement view = views.entries.data[v];

            // Walks backwards so that removeAt(i) only shifts observations already visited.
            for(int i = view.pointIds.size - 1; i >= 0; i--) {

                final int ptId = view.pointIdAt(i);
                final Point3.Node2 pt = structure.points.data[ptId];

                view.getPixel(i, buffer);

                // NaN is the marker pruneByError writes; the observation is dropped from the
                // point's view list and from the view together, so neither side refers to it
                // afterwards.
                if(Double.isNaN(buffer.x)) {
                    pt.removeView(v);
                    view.removeAt(i);
                }

            }

        }

    }

    /**
     * Keeps the given fraction of observations with the lowest reprojection error and removes the rest.
     * @param threshold The fraction of observations to keep [0..1]
     */
    public void pruneByError(double threshold) {

        final DoublePoint2D reproj = new DoublePoint2D();
        final DoublePoint2D buffer = new DoublePoint2D();
        final DoublePoint3D aa = new DoublePoint3D();
        final Quaternion2 qaa = new Quaternion2();

        List<ErrorEntry> errors = new ArrayList<>();

        for(int v = 0; v < views.entries.size; v++) {
            Views.DataSetElement view = views.entries.data[v];
            Scene.ModelElement cam = structure.views.data[v];

            for(int i = 0; i < view.pointIds.size; i++) {

                final int ptId = view.pointIds.data[i];
                final Point3.Node2 pt = structure.points.data[ptId];

                view.getPixel(i, buffer);

                // Homogeneous scenes project the four-component point, others the 3D point; either
                // way reproj receives the predicted pixel that is compared with the observed one.
                if(structure.homogenous) {
                    pt.getHomogeneous(qaa);
                    Jacobian.projectHomogeneous(cam.transform, qaa, reproj);
                } else {
                    pt.getPoint(aa);
                    Jacobian.project(cam.transform, aa, reproj);
                }

                ErrorEntry e = new ErrorEntry();
                e.viewIndex = v;
                e.pointIndex = i;
                e.error = reproj.distance(buffer);

                errors.add(e);

            }
        }

        // Ascending order puts the lowest errors first.
        errors.sort(Comparator.comparingDouble(entry -> errorOf(entry)));

        // This is the number of observations kept, rounded to nearest: 10 entries with threshold
        // 0.7 give (int) 7.5 = 7, so entries 7 to 9, the three largest errors, are marked.
        final int delCount = (int) (errors.size() * threshold + 0.5);

        for(int i = delCount; i < errors.size(); i++) {
            ErrorEntry e = errors.get(i);
            // Marking instead of removing keeps pointIndex values valid for the remaining entries,
            // since a removal would shift later positions in the same view.
            views.entries.data[e.viewIndex].setPixel(e.pointIndex, Float.NaN, Float.NaN);
        }

        removeInvalidObservations();
    }

    /**
     * Deletes points tracked by less than minObservations views
     * @param minObservations The minimum amount of views an element must be tracked at
     * @return true if any point was removed
     */
    public boolean removeShortTracks(int minObservations) {

        // Maps each kept point to its old id minus the points removed before it; removing point 1
        // of 0..3 maps 2 to 1 and 3 to 2. Removed points stay 0, but their observations are
        // already deleted.
        final int[] pointIdMap = new int[structure.points.size];

        final IntList pointsToRemove = new IntList();

        for(int i = 0; i < structure.points.size; i++) {

            final Point3.Node2 pt = structure.points.data[i];

            if(pt.views.size < minObservations) {

                pointsToRemove.add(i);

                for(int v = 0; v < pt.views.size; v++) {
                    int viewId = pt.views.data[v];
                    Views.DataSetElement view = views.entries.get(viewId);
                    int ptIndex = view.pointIds.indexOf(i);
                    // Every view a point lists must contain that point; otherwise the structures
                    // disagree and the method throws.
                    if(ptIndex == -1)
                        throw new RuntimeException("Point not in view's observation!?");
                    view.removeAt(ptIndex);
                }

            } else pointIdMap[i] = i - pointsToRemove.size();

        }

        // Nothing was removed, so the remap would be the identity and is skipped.
        if(pointsToRemove.size == 0) return false;

        for(int i = 0; i < structure.views.size; i++) {
            Views.DataSetElement view = views.entries.get(i);

            for(int j = 0; j < view.pointIds.size; j++) {
                int index = view.pointIds.data[j];
                view.pointIds.data[j] = pointIdMap[index];
            }

        }

        structure.removePoints(pointsToRemove);
        return true;
    }

    /**
     * Deletes views which are observed by at most minViews points
     * @param minViews Views with this many or fewer observed points are removed
     * @return true if any view was removed
     */
    public boolean removeWeakPoints(int minViews) {

        final IntList deletedIndices = new IntList();
        // Counts how many points observe each view, built from the points' own view lists.
        final int[] trackCount = new int[structure.views.size];

        for(int i = 0; i < structure.points.size; i++) {

            Point3.Node2 pt = structure.points.data[i];

            IntList viewIds = pt.views;
            for(int j = 0; j < viewIds.size; j++) {
                int viewId = viewIds.get(j);
                trackCount[viewId]++;
            }

        }

        for(int i = 0; i < structure.views.size; i++) {

            // A view observed by exactly minViews points is removed too; minViews 2 removes views
            // with 0, 1 or 2 points.
            if(trackCount[i] <= minViews) {

                deletedIndices.add(i);
                // The -2 status is what the next pass reads, through each point's view ids, to
                // find removed views.
                structure.views.data[i].status = -2;

            }

        }

        for(int i = 0; i < structure.points.size; i++) {

            Point3.Node2 pt = structure.points.data[i];
            IntList viewIds = pt.views;

            // Backwards so that removeAt(j) does not move entries not yet visited.
            for(int j = viewIds.size - 1; j >= 0; j--) {
                if(structure.views.data[viewIds.get(j)].status == -2) {
                    viewIds.removeAt(j);
                } else {
                    // later views move down by the number of removed views before them
                    int shift = 0;
                    while(shift < deletedIndices.size && deletedIndices.get(shift) < viewIds.get(j)) shift++;
                    // shift counts removed view indices below this id; deletedIndices is ascending
                    // because it was filled by an increasing loop, so deleting {1, 3} turns view
                    // id 4 into 2.
                    viewIds.data[j] -= shift;
                }
            }

        }

        if(deletedIndices.size() == 0) return false;

        // Both lists are cut at the same indices to keep them aligned.
        structure.views.remove(deletedIndices.data, 0, deletedIndices.size, null);
        views.entries.remove(deletedIndices.data, 0, deletedIndices.size, null);
        return true;
    }

    /**
     * One scored observation: view index, position in that view's point list rather than the point
     * id, and pixel distance between projection and observation.
     */
    private static class ErrorEntry {
        int viewIndex;
        int pointIndex;
        double error;
    }

}
