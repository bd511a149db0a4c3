package unnamed;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Full pipeline for Structure from Motion. Contains an easily configurable set of submodules.
 */
public class SfmPipeline implements Base {
    /**
     * Configuration used to create the estimator
     */
    public EstimatorOptions estimatorOptions = new EstimatorOptions();
    /**
     * Inliers found by RANSAC
     */
    public List<Correspondence> inliers;
    /**
     * Configuration of the initial RANSAC step
     */
    public RansacOptions ransacOptions = new RansacOptions();
    /**
     * Inlier configuration, shared with the bundle adjustment configuration
     */
    public InlierOptions inlierOptions = new InlierOptions();
    /**
     * Configuration used to create the bundle adjuster
     */
    public BundleOptions bundleOptions = new BundleOptions();
    /**
     * Convergence criteria for the bundle adjustment algorithm
     */
    public ConvergenceCriteria convergence = new ConvergenceCriteria(1e-6, 1e-6, 100);
    /**
     * Passed to the structure and selects how points behind the camera are counted
     */
    public boolean useHighPrecision = false;
    /**
     * Configures how views are assigned to cameras
     */
    public int[] cameraIds = {0, 0, 0};
    /**
     * Default is -1.0. runFirstPass keeps its own score in a local variable of the same name and
     * never writes this field.
     */
    public double initialScore = -1.0;
    /**
     * Fraction of observations kept when pruning outliers
     */
    public double pruneFraction = 0.7;
    /**
     * Created by initialize(). estimate() rejects a null estimator, and setImageSize() calls
     * initialize() first if it is null.
     */
    public ModelEstimator<CameraPoses, Correspondence> estimator;
    /**
     * When null, all debug output is off. Every print below checks for null first.
     */
    @Nullable2 private PrintStream debugStream;
    /**
     * Created by initialize() and refilled by buildProblem() on each estimate(). getStructure()
     * returns null before initialize().
     */
    private Structure structure;
    private Views projections;
    public BundleAdjuster<Structure> bundleAdjuster;
    protected int imageWidth;
    protected int imageHeight;
    /**
     * One entry per camera. After RANSAC it holds the averaged camera parameters; after a
     * successful estimate() it holds the parameters converted from the structure.
     */
    public final ObjectPool<MarkingUnit> pointPool;
    /**
     * One pose per view, exactly three after RANSAC.
     */
    public final ObjectPool<Candidate> viewPool;

    public SfmPipeline() {
        // initialize pools
        pointPool = new ObjectPool<MarkingUnit>(MarkingUnit::new, MarkingUnit::reset);
        viewPool = new ObjectPool<Candidate>(Candidate::new, Candidate::reset);
        // change defaults
        this.ransacOptions.iterations = 1000;            // Initial RANSAC
        this.ransacOptions.threshold = 4.0;            // iteration count and threshold
        this.inlierOptions.threshold = 1.0e-3;        // inlier threshold
        // Inlier filtering is off by default.
        this.inlierOptions.enabled = false;
        // The same InlierOptions instance is shared, so later changes to inlierOptions also reach
        // the bundle adjuster's configuration.
        this.bundleOptions.inlierOptions = inlierOptions;
    }

    /**
     * Flips all views except the first and recomputes the structure
     *
     * @param structure   Current pose estimates
     * @param projections List of projected marks
     */
    private static void flipViews(Structure structure, Views projections) {
        // flip every view except the first
        for (int i = 1; i < structure.views.size; i++) {
            // View 0 is skipped so it stays the reference frame. The flipped pose is copied into
            // the existing object, so the structure keeps the same view instance.
            Candidate view = structure.getView(i);
            view.copyFrom(view.flipped(null));
        }
        // recalculate structure
        Decomposition.recompute(structure, projections);
    }

    /**
     * Removes outlier observations and optimizes the remaining structure again.
     *
     * @param bundleAdjuster Optimization algorithm
     * @return false if the optimization failed
     */
    private boolean pruneOutliers(BundleAdjuster<Structure> bundleAdjuster) {
        // nothing to prune when all observations are kept
        if (pruneFraction == 1.0) return true;
        if (debugStream != null) debugStream.println("Pruning Outliers");
        // Each prune step works on what the previous steps left, so their order changes the
        // result.
        BundleSolver pruner = new BundleSolver(structure, projections);
        pruner.pruneByFraction(pruneFraction);
        pruner.pruneByCount(10);
        pruner.pruneUnused();
        pruner.pruneByMinimum(1);
        bundleAdjuster.optimize(structure, projections);
        final double score1 = bundleAdjuster.getScore();
        // Non-convergence can only be reported when at least one iteration is allowed.
        if (convergence.maxIterations > 0) {
            final boolean haveConverged = bundleAdjuster.checkViews(structure);
            if (!haveConverged) return false;
        }
        // debug print out
        if (debugStream != null) {
            debugStream.println("   before " + score1 + " after " + bundleAdjuster.getScore());
            debugStream.println("\nCamera");
            for (int i = 0; i < structure.cameras.size; i++)
                debugStream.println("  " + Objects.requireNonNull(structure.cameras.data[i].getValue()));
            debugStream.println("\nworldToView");
            for (int i = 0; i < structure.views.size; i++) {
                Candidate view = structure.getView(i);
                View3 R = VectorOps.convert(view.rotation, null);
                debugStream.println("  T=" + view.translation + "  R=" + R);
            }
        }
        return true;
    }

    /**
     * Use a RANSAC solver to prune all bad inliers
     *
     * @param inputList list of all corresponding vectors
     * @return false if failed
     */
    private boolean ransacFilter(List<Correspondence> inputList) {
        final boolean success = estimator.process(inputList);
        if (!success) {
            if (debugStream != null) debugStream.println("RANSAC failed!");
            return false;
        }
        inliers = estimator.getMatchSet();
        // Integer division. With 25 inputs at least 2 inliers are needed; with fewer than 10
        // inputs the limit is 0, so any successful RANSAC passes.
        if (inliers.size() < inputList.size() / 10) {
            // too many discarded for reliable results
            if (debugStream != null) debugStream.println("Too few inliers: " + inliers.size() + "/" + inputList.size());
            return false;
        }
        if (debugStream != null)
            debugStream.println("Remaining after RANSAC " + inliers.size() + " / " + inputList.size());
        // average the camera parameters of views that share a camera
        averageCameraPoses(estimator.getModelParameters());
        viewPool.reset().resize(3);
        // Initialize with the estimated view poses
        for (int v = 0; v < 3; v++) {
            estimator.getModelParameters().getPose(v, viewPool.get(v));
        }
        return true;
    }

    /**
     * Copy the current structure data to their corresponding pools
     */
    private void syncStructureToPools() {
        // copy to internal pools
        pointPool.reset().resize(structure.cameras.size);
        for (int i = 0; i < structure.cameras.size; i++) {
            // convert the camera model into the pool's camera parameters
            Geometry.convertCamera(structure.cameras.get(i).node, null, imageWidth, imageHeight, pointPool.get(i));
        }
        // Save updated view poses
        viewPool.reset().resize(structure.views.size);
        for (int i = 0; i < structure.views.size; i++) {
            viewPool.get(i).copyFrom(structure.getView(i));
        }
    }

    /**
     * Put Points into correct data-structures for manipulation and packs them with all the necessary metadata.
     */
    private void buildProblem(List<Correspondence> inliers) {
        // Cameras = averaged entries, 3 views, one point per inlier. This relies on
        // averageCameraPoses having run in ransacFilter.
        this.structure.initialize(pointPool.size(), 3, inliers.size());
        this.projections.initialize(3);
        // initialize camera data
        for (int i = 0; i < this.pointPool.size(); i++) {
            Quaternion point = pointPool.get(i);
            Vector3 x = new Vector3();
            x.x = point.x;
            // Only the x component is carried over into the camera vector.
            this.structure.setVector(i, false, x);
        }
        // initialize view data, only the first view is fixed
        for (int i = 0; i < 3; i++) {
            // This id indexes a camera entry, so it must be smaller than pointPool.size().
            final int cId = cameraIds[i];
            // Fixing view 0 anchors the reconstruction; views 1 and 2 are free.
            final boolean isFixed = (i == 0);
            this.structure.setView(i, cId, isFixed, viewPool.get(i));
        }
        // add all inlier correspondences as tracked features
        for (int i = 0; i < inliers.size(); i++) {
            // get the current correspondence
            Correspondence corr = inliers.get(i);
            // add the projection for this correspondence
            Views.DataSetElement img0 = this.projections.getElement(0);
            img0.set(i, (float) corr.first.x, (float) corr.first.y);
            Views.DataSetElement img1 = this.projections.getElement(1);
            img1.set(i, (float) corr.second.x, (float) corr.second.y);
            Views.DataSetElement img2 = this.projections.getElement(2);
            img2.set(i, (float) corr.third.x, (float) corr.third.y);
            // this point is visible from all three images
            this.structure.setIndex(i, 0);
            this.structure.setIndex(i, 1);
            this.structure.setIndex(i, 2);
        }
        // Runs only after every view and observation is set, since it reads both.
        Decomposition.recompute(this.structure, this.projections);
    }

    /**
     * Averages the camera parameters of all views that are assigned to the same camera
     */
    private void averageCameraPoses(CameraPoses cameras) {
        // reuse memory buffer
        this.pointPool.reset();
        // at most 3 cameras, stop once every view has been handled
        for (int i = 0, calculated = 0; i < 3 && calculated < 3; i++) {
            // Each camera id gets one fresh pool entry, and the four components are summed into
            // it.
            Quaternion accumulatedPose = pointPool.grow();
            int count = 0;
            for (int c = 0; c < cameraIds.length; c++) {
                // c -> view index
                // i -> camera id
                if (cameraIds[c] == i) {
                    // camera found
                    Quaternion sourcePose = cameras.getCamera(c);
                    accumulatedPose.x += sourcePose.x;
                    accumulatedPose.y += sourcePose.y;
                    accumulatedPose.z += sourcePose.z;
                    accumulatedPose.w += sourcePose.w;
                    count++;
                }
            }
            // an id with no views keeps its zeroed entry so later ids stay at their index
            if (count == 0) continue;
            // normalize accumulation vector
            accumulatedPose.x = accumulatedPose.x / count;
            accumulatedPose.y /= count;
            accumulatedPose.z /= count;
            accumulatedPose.w /= count;
            // number of views handled so far
            calculated += count;
        }
    }

    /**
     * Checks whether most points are behind the camera
     *
     * @param structure Point locations
     * @return true if more than half of the points are behind the camera
     */
    private boolean majorityBehind(Structure structure) {
        // count how many points are behind the camera
        int behind = 0;
        // This is the same flag that initialize() passes to the Structure constructor.
        if (this.useHighPrecision) {
            // temp measuring buffer
            Quaternion2 measureBuffer = new Quaternion2();
            // measure every point
            for (int j = 0; j < structure.points.size; j++) {
                structure.points.data[j].project(measureBuffer);
                // check if its behind the camera
                if (PointChecks.isBehind(measureBuffer)) behind++;
            }
        } else {
            DoublePoint3D buffer = new DoublePoint3D();
            for (int j = 0; j < structure.points.size; j++) {
                structure.points.data[j].measure(buffer);
                if (buffer.z < 0.0) {
                    behind++;
                }
            }
        }
        if (debugStream != null)
            debugStream.println("points behind " + behind + " / " + structure.points.size);
        // are more than half behind the camera?
        return behind > structure.points.size / 2;
    }

    /**
     * Runs bundle adjustment, repeats it with the rotations of all views but the first transposed
     * and reverts to the previous result if the score got worse
     */
    private void runFirstPass(BundleAdjuster<Structure> SBA) {
        // Optimization options
        SBA.configure(convergence.gradientTolerance, convergence.stepTolerance, convergence.maxIterations);
        // initial pass
        SBA.optimize(structure, projections);
        // The convergence result is not used in this pass.
        SBA.checkViews(structure);
        if (majorityBehind(structure)) {
            // flip views if points are behind the camera
            if (debugStream != null) debugStream.println("  #1 Points Behind. Flipping view");
            flipViews(structure, projections);
            SBA.optimize(structure, projections);
            SBA.checkViews(structure);
        }
        // Calculate score of current state
        final double initialScore = SBA.getScore();
        if (debugStream != null) debugStream.println("First Pass: SBA score " + initialScore);
        // ==== TRANSPOSE ROTATION MATRIX  ==== //
        // need a temp copy for possible recovery
        List<Candidate> tmpp = new ArrayList<Candidate>();
        List<Vector3> tmpr = new ArrayList<Vector3>();
        // save all camera parameters in a tmp list
        for (int i = 0; i < structure.cameras.size; i++) {
            Vector3 p = (Vector3) Objects.requireNonNull(structure.cameras.data[i].getValue());
            tmpr.add(p.copy());
        }
        // save all view poses in a tmp list
        for (int i = 0; i < structure.views.size; i++) {
            tmpp.add(structure.getView(i).copy());
        }
        // reset camera parameters to the averaged values
        for (int i = 0; i < structure.cameras.size; i++) {
            Vector3 pos = (Vector3) Objects.requireNonNull(structure.cameras.data[i].getValue());
            pos.x = pointPool.get(i).x;
            pos.z = 0.0;
            pos.y = 0.0;
        }
        // transpose only rotations
        for (int i = 1; i < structure.views.size; i++) {
            Candidate view = structure.getView(i);
            FundamentalMatrix.transpose(view.rotation);
        }
        // Must run before optimizing so the structure matches the changed rotations.
        Decomposition.recompute(structure, projections);
        SBA.optimize(structure, projections);
        SBA.checkViews(structure);
        if (majorityBehind(structure)) {
            if (debugStream != null) debugStream.println("  #2 Points Behind. Flipping view");
            // flip views
            flipViews(structure, projections);
            SBA.optimize(structure, projections);
            SBA.checkViews(structure);
        }
        if (debugStream != null)
            debugStream.println(" First Pass / Transpose(R) = " + initialScore + " / " + SBA.getScore());
        // A lower score is kept. Only a strictly worse score reverts; a tie keeps the transposed
        // result.
        if (SBA.getScore() > initialScore) {
            if (debugStream != null) debugStream.println("  recomputing old structure");
            // restore camera parameters
            for (int s = 0; s < structure.cameras.size; s++) {
                Vector3 pos = (Vector3) Objects.requireNonNull(structure.cameras.data[s].getValue());
                pos.copyFrom(tmpr.get(s));
            }
            // and view poses
            for (int s = 0; s < structure.views.size; s++) {
                Candidate view = structure.getView(s);
                view.copyFrom(tmpp.get(s));
            }
            // Re-optimizing after the restore makes the adjuster's score describe the restored
            // structure.
            Decomposition.recompute(structure, projections);
            SBA.optimize(structure, projections);
            SBA.checkViews(structure);
            if (debugStream != null)
                debugStream.println("  score after reverting = " + SBA.getScore() + "  original " + initialScore);
        }
    }

    /**
     * Structure from Motion interface
     *
     * @return all projected vectors
     */
    public Views getProjections() {
        return this.projections;
    }

    /**
     * Structure from Motion interface
     *
     * @return all calculated locations
     */
    public Structure getStructure() {
        return structure;
    }

    /**
     * Sets the image size and configures every view of the estimator
     *
     * @param imageWidth  pixels
     * @param imageHeight pixels
     */
    public void setImageSize(int imageWidth, int imageHeight) {
        // make sure were properly initialized
        if (this.estimator == null) initialize();
        // write image size
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        // configure every view
        for (int i = 0; i < 3; i++) {
            int camID = this.cameraIds[i];
            // Together with the next check, view 0 always uses camera 0 and an id never exceeds
            // its view index. {0,1,1} passes; {1,1,1} fails.
            Assertions.check(camID <= i, "camID must be <= array index");
            Assertions.check(camID >= 0, "Camera must be from 0 to 2");
            // geometry and camera settings
            this.estimator.setView(i, new Selection(imageWidth, imageHeight, camID));
        }
    }

    /**
     * Runs the structure from motion pipeline on the given Correspondences. Might save in this object.
     *
     * @param inputList correspondences across the three views
     * @return true if successful
     */
    public boolean estimate(List<Correspondence> inputList) {
        // La estimator tiene que existir ...
        Objects.requireNonNull(this.estimator, "Did you call initialize?");
        // try to remove everything that is impossible to calculate
        boolean random = this.ransacFilter(inputList);
        // Did ransac fail?
        if (!random) return false;
        // fill the structure and observations with the inliers
        this.buildProblem(inliers);
        // 1st Pass Filter
        this.runFirstPass(this.bundleAdjuster);
        // prune outliers
        boolean pruned = this.pruneOutliers(this.bundleAdjuster);
        // pruning was successful
        if (!pruned) return false;
        // update internal pools
        syncStructureToPools();
        // processing was successful
        return true;
    }

    /**
     * Initialize / reset all
     */
    public void initialize() {
        // create a new estimator
        this.estimator = EstimatorFactory.createEstimator(this.estimatorOptions, this.ransacOptions);
        // Generate a new structure from the input states of this module
        this.structure = new Structure(this.useHighPrecision);
        // 2D Projections
        this.projections = new Views();
        // Build a Bundle Adjustment
        this.bundleAdjuster = ListUtil.createBundleAdjuster(this.bundleOptions);
        // Applied once here; runFirstPass applies the current values again.
        this.bundleAdjuster.configure(convergence.gradientTolerance, convergence.stepTolerance, convergence.maxIterations);
    }

    @Override
    public void setDebugOutput(@Nullable2 PrintStream ps, @Nullable2 Set<String> enabled) {
        // The set of enabled keys is ignored; only the stream is kept.
        this.debugStream = Assertions.wrapStream(this, ps);
    }
}
