/*
 * Rescales a reconstruction into a well-conditioned frame and back again. For Euclidean data,
 * computeOffsetsAndExtent sets offset to the per-axis median of the points and extent to a median
 * distance. centerVertices then maps each point p to (p - offset) * targetSize / extent, and the
 * view translations are adjusted to match. Homogeneous points only have their 4-vector normalized.
 * Image observations get an offset and scale for each axis and each view, kept in the views pool.
 * The unnormalize methods reuse offset, extent and that pool, so they must run on the same
 * instance after the matching normalize call.
 */
package unnamed;

import org.ddogleg.struct.DogArray;

/**
 * Normalizes a point cloud so that it is centered on the median of its points and scaled to the target size,
 * and normalizes the image observations of each view.
 */
public class CloudNormalizer {

    /**
     * Set by computeOffsetsAndExtent. The factor targetSize / extent divides by it, so an extent
     * of zero gives an infinite factor.
     */
    double extent;
    /**
     * After centering, the median distance of the points from the origin equals this value. For
     * example, extent 4 gives a factor of 100 / 4 = 25.
     */
    double targetSize = 100;
    DoublePoint3D offset = new DoublePoint3D();

    /**
     * When true, computeViewTransforms uses the mean and standard deviation of the observations;
     * when false, it uses each view's width and height.
     */
    boolean useStatistics = true;

    // Storage from normalization of the image observations
    public ObjectPool<MatrixBuilder> views = new ObjectPool<>(MatrixBuilder::new);

    public CloudNormalizer() {
    }

    public CloudNormalizer(double expectedSize) {
        targetSize = expectedSize;
    }

    /**
     * Moves and scales each pose's translation to match the normalized points
     */
    private void normalizeSe3Poses(PoseSet graph) {

        // This is the same factor centerVertices uses, so the poses stay consistent with the
        // points.
        double s1 = targetSize / extent;

        Vector3D localCoord = new DoublePoint3D();

        for (int i = 0; i < graph.poseElements.size; i++) {
            Candidate pose = graph.poseElements.get(i).candidate;

            // The translation goes through the rotation, is shifted by offset, scaled by -s1,
            // rotated back and negated. These are the same steps normalizeSe3Points performs with
            // an explicit inverse.
            HomogeneousMath.multiply(pose.rotation, pose.translation, localCoord);

            localCoord.x = -s1 * (localCoord.x + offset.x);
            localCoord.y = -s1 * (localCoord.y + offset.y);
            localCoord.z = -s1 * (localCoord.z + offset.z);

            HomogeneousMath.rotate(pose.rotation, localCoord, pose.translation);

            graph.poseElements.get(i).candidate.translation.scaleInPlace(-1);
        }
    }

    /**
     * Moves and scales the translation column of each view's pose to match the normalized points
     */
    private void normalizeSe3Points(Scene graph) {

        double s1 = targetSize / extent;

        DoubleDenseMatrix R = new DoubleDenseMatrix(3, 3);
        DoubleDenseMatrix R2 = new DoubleDenseMatrix(3, 3);
        Vector3D T = new DoublePoint3D();
        Vector3D localCoord = new DoublePoint3D();

        for (int i = 0; i < graph.views.size; i++) {
            Scene.ModelElement b1 = graph.views.get(i);

            // The top-left 3x3 block is the rotation and column 3 is the translation, so transform
            // needs at least four columns.
            LinearAlgebra.extractBlock(b1.transform, 0, 0, R);
            Geometry.getColumn(b1.transform, 3, T);

            // R is copied before inversion so that it stays intact for the rotation back.
            R2.setTo(R); LinearAlgebra.invert(R2);
            // localCoord = R⁻¹T. With p = -R⁻¹T, the next lines compute -s1 * (-p + offset) = s1 *
            // (p - offset), which is the mapping centerVertices applies to points. Setting T = -R
            // times that result makes -R⁻¹T equal the normalized p.
            HomogeneousMath.rotate(R2, T, localCoord);

            localCoord.x = -s1 * (localCoord.x + offset.x);
            localCoord.y = -s1 * (localCoord.y + offset.y);
            localCoord.z = -s1 * (localCoord.z + offset.z);

            HomogeneousMath.rotate(R, localCoord, T);

            T.scaleInPlace(-1);
            // Only the translation column is written. The rotation block is unchanged, because
            // shifting and uniform scaling do not alter orientation.
            Geometry.setColumn(b1.transform, 3, T);
        }
    }

    /**
     * Undoes the scale and offset applied to the vertices
     */
    private void unnormalizeVertices(Point3 graph, double s1) {

        // This inverts centerVertices. With s1 = 25 and offset.x = 3, a normalized x of 100
        // returns to 100 / 25 + 3 = 7.
        for (int i = 0; i < graph.points.size; i++) {
            Point3.Node2 sv2 = graph.points.get(i);
            double[] v = sv2.coordinates;
            v[0] = v[0] / s1 + offset.x;
            v[1] = v[1] / s1 + offset.y;
            v[2] = v[2] / s1 + offset.z;
        }
    }

    /**
     * Normalizes the set of poses.
     */
    public void normalizePoses(PoseSet graph, Views observations) {
        // Homogeneous points are only normalized, and offset and extent are left unchanged;
        // unnormalizePoses returns at once for them.
        if (graph.homogenous) {
            fillVertices(graph);
        } else {
            // offset and extent must be computed first, because centerVertices and
            // normalizeSe3Poses both read them.
            computeOffsetsAndExtent(graph.points);
            centerVertices(graph);
            normalizeSe3Poses(graph);
        }
    }

    /**
     * Normalizes the set of points and the observations.
     */
    public void normalizePoints(Scene graph, Views observations) {
        if (graph.homogenous) {
            fillVertices(graph);
        } else {
            computeOffsetsAndExtent(graph.points);
            centerVertices(graph);
            normalizeSe3Points(graph);
        }
        // Observations are normalized in both cases. The views pool is rebuilt here, so its
        // entries match graph.views by index.
        computeViewTransforms(graph, observations);
        normalizeObservations(graph, observations);
    }

    /**
     * <p>
     * Normalizes image observations of each view using:<br>
     * pixelX = (pixelX-offsetX)/scaleX
     * </p>
     */
    public void normalizeObservations(Scene graph, Views observations) {
        for (int i = 0; i < graph.views.size; i++) {
            // Index i must refer to the same view in the pool, the scene and observations.
            // computeViewTransforms must have run before this method.
            MatrixBuilder view = this.views.get(i);
            float cX = (float) view.offsetX;
            float cY = (float) view.offsetY;
            float pX = (float) view.scaleX;
            float pY = (float) view.scaleY;

            Scene.ModelElement v = graph.views.get(i);
            Views.DataSetElement view_observations = observations.entries.get(i);
            for (int j = 0; j < view_observations.count(); j++) {
                // Observations are stored as interleaved x,y floats, so pair j sits at 2j and 2j +
                // 1. For example, x = 5 with offset 3 and scale 2 becomes 1.
                int pq = j * 2;
                float x = view_observations.observations.data[pq];
                float y = view_observations.observations.data[pq + 1];
                view_observations.observations.data[pq] = (x - cX) / pX;
                view_observations.observations.data[pq + 1] = (y - cY) / pY;
            }

            // The view's transform matrix is rewritten in place by the same view mapping, keeping
            // it consistent with the changed pixels.
            view.normalize(v.transform, v.transform);
        }

    }

    /**
     * For example, with targetSize 100, extent 4 and offset.x 3, x = 7 becomes (7 - 3) * 25 = 100.
     */
    void centerVertices(Point3 graph) {

        double s1 = targetSize / extent;

        for (int i = 0; i < graph.points.size; i++) {
            Point3.Node2 sv2 = graph.points.get(i);
            double[] v = sv2.coordinates;
            v[0] = (v[0] - offset.x) * s1;
            v[1] = (v[1] - offset.y) * s1;
            v[2] = (v[2] - offset.z) * s1;
        }
    }

    void fillVertices(Point3 graph) {

        Quaternion2 q = new Quaternion2();
        for (int i = 0; i < graph.points.size; i++) {
            Point3.Node2 sv2 = graph.points.get(i);
            // The point is read into q as a 4-vector, normalized by q.normalize() and written
            // back, so offset and extent play no part.
            sv2.getHomogeneous(q);
            q.normalize();
            graph.points.get(i).set(q.x, q.y, q.z, q.w);
        }
    }

    /**
     * Computes the mapping from pixel coordinates to normalized coordinates
     * for each view, with separate scales along each axis.
     */
    void computeViewTransforms(Scene scene, Views observations) {
        // Resetting first makes the entries acquired below line up with view indices starting at
        // 0.
        this.views.reset();

        if (!useStatistics) {
            for (int i = 0; i < scene.views.size; i++) {
                Scene.ModelElement b1 = scene.views.get(i);

                // A width or height of zero or less cannot supply a scale, so the statistics mode
                // has to be used instead.
                if (b1.width <= 0 || b1.height <= 0)
                    throw new IllegalArgumentException("View width and height is unknown. Scale with statistics instead");

                MatrixBuilder view_motion = views.acquire();

                // This branch passes half the width for both x values and half the height for both
                // y values, in the same argument order as the statistics branch (mean, then
                // spread). With width 640, x = 0 maps to -1 and x = 640 maps to 1.
                view_motion.set(b1.width / 2, b1.width / 2, b1.height / 2, b1.height / 2);
            }
        } else {
            for (int i = 0; i < scene.views.size; i++) {
                Views.DataSetElement targets = observations.entries.get(i);

                // count() is the number of x,y pairs. With zero pairs, the double division below
                // gives a NaN mean.
                int numCoordinates = targets.count();
                double meanX = 0;
                double meanY = 0;
                int id = 0;
                for (int j = 0; j < numCoordinates; j++) {
                    meanX += targets.observations.data[id++];
                    meanY += targets.observations.data[id++];
                }
                // For example, x values 2 and 4 give meanX 3, and later stdx = sqrt((1 + 1) / 2) =
                // 1.
                meanX /= numCoordinates;
                meanY /= numCoordinates;

                // standard deviation about the mean
                double stdx = 0;
                double stdy = 0;
                id = 0;
                for (int j = 0; j < numCoordinates; j++) {
                    double dx = (meanX - targets.observations.data[id++]);
                    double dy = (meanY - targets.observations.data[id++]);
                    stdx += dx * dx;
                    stdy += dy * dy;
                }
                // This is the population standard deviation. If all x values are identical, stdx
                // is 0, and the float division in normalizeObservations then gives infinity or
                // NaN.
                stdx = Math.sqrt(stdx / numCoordinates);
                stdy = Math.sqrt(stdy / numCoordinates);

                views.acquire().set(meanX, stdx, meanY, stdy);

            }
        }
    }

    /**
     * Sets {@link #offset} to the per-axis median of the vertices and {@link #extent} to the square root of
     * the median of their distances to it
     */
    void computeOffsetsAndExtent(DogArray<Point3.Node2> nodePool) {
        // Medians are used for both offset and extent; unlike a mean, a median is not pulled by a
        // few distant points.
        int num = nodePool.size;

        // use median selection
        double array[] = new double[num];
        for (int axes = 0; axes < 3; axes++) {
            double maxAbs = 0;
            for (int i = 0; i < num; i++) {
                array[i] = nodePool.get(i).coordinates[axes];
                maxAbs = Math.max(maxAbs, Math.abs(array[i]));
            }
            double median = Selection.select(array, num / 2, num);
            switch (axes) {
                case 0:
                    offset.x = median;
                    break;
                case 1:
                    offset.y = median;
                    break;
                case 2:
                    offset.z = median;
                    break;
            }
        }

        for (int i = 0; i < num; i++) {
            // Squared distances are ranked and the square root is taken once. Because sqrt
            // preserves order, this equals the median of the plain distances.
            array[i] = nodePool.get(i).distanceSquared(offset);
        }
        double median = Selection.select(array, num / 2, num);
        extent = Math.sqrt(median);
    }

    public boolean getUseStatistics() {
        return useStatistics;
    }

    public void setUseStatistics(boolean useStatistics) {
        this.useStatistics = useStatistics;
    }

    public void unnormalizePoses(PoseSet graph, Views observations) {
        if (graph.homogenous) {
            return;
        } else {
            // Dividing by this factor reverses the multiplication done in centerVertices.
            double s1 = targetSize / extent;
            unnormalizeVertices(graph, s1);

            Vector3D localCoord = new DoublePoint3D();
            for (int i = 0; i < graph.poseElements.size; i++) {
                Candidate pose = graph.poseElements.get(i).candidate;

                HomogeneousMath.multiply(pose.rotation, pose.translation, localCoord);

                // localCoord holds -p', the negated normalized position. So -localCoord / s1 +
                // offset restores the original position, which is then encoded back into the
                // translation.
                localCoord.x = -localCoord.x / s1 + offset.x;
                localCoord.y = -localCoord.y / s1 + offset.y;
                localCoord.z = -localCoord.z / s1 + offset.z;


                HomogeneousMath.rotate(pose.rotation, localCoord, pose.translation);
                pose.translation.scaleInPlace(-1);
            }
        }
    }

    public void unnormalizePoints(Scene graph, Views observations) {
        // For homogeneous scenes, the unit-length scaling is not undone, but the observations are
        // still restored below.
        if (!graph.homogenous) {
            double s1 = targetSize / extent;
            unnormalizeVertices(graph, s1);

            DoubleDenseMatrix R;
            DoubleDenseMatrix R2;
            Vector3D T;
            Vector3D localCoord;
            R = new DoubleDenseMatrix(3, 3);
            R2 = new DoubleDenseMatrix(3, 3);
            T = new DoublePoint3D();
            localCoord = new DoublePoint3D();

            for (int i = 0; i < graph.views.size; i++) {
                Scene.ModelElement b1 = graph.views.get(i);

                LinearAlgebra.extractBlock(b1.transform, 0, 0, R);
                Geometry.getColumn(b1.transform, 3, T);

                R2.setTo(R); LinearAlgebra.invert(R2);
                HomogeneousMath.rotate(R2, T, localCoord);

                localCoord.x = -localCoord.x / s1 + offset.x;
                localCoord.y = -localCoord.y / s1 + offset.y;
                localCoord.z = -localCoord.z / s1 + offset.z;

                HomogeneousMath.rotate(R, localCoord, T);

                T.scaleInPlace(-1);
                Geometry.setColumn(b1.transform, 3, T);
            }

        }
        // Observations are restored in both cases, mirroring normalizePoints.
        unnormalizeObservations(graph, observations);
    }

    public void unnormalizeObservations(Scene scene, Views observations) {
        for (int i = 0; i < scene.views.size; i++) {
            MatrixBuilder view = this.views.get(i);
            float cX = (float) view.offsetX;
            float cY = (float) view.offsetY;
            float pX = (float) view.scaleX;
            float pY = (float) view.scaleY;

            Scene.ModelElement v = scene.views.get(i);
            Views.DataSetElement view_observations = observations.entries.get(i);

            for (int j = 0; j < view_observations.count(); j++) {
                int pq = j * 2;
                float x = view_observations.observations.data[pq];
                float y = view_observations.observations.data[pq + 1];
                // This inverts normalizeObservations: 1 with offset 3 and scale 2 becomes 5 again,
                // up to float rounding.
                view_observations.observations.data[pq] = x * pX + cX;
                view_observations.observations.data[pq + 1] = y * pY + cY;
            }
            // The transform matrix is mapped back in place with the view's inverse operation.
            view.denormalize(v.transform, v.transform);
        }

    }
}
