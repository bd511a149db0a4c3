/*
 * Aligns two views and has a required call order. initializeFromView must run first: it fills
 * viewSize from the mesh intrinsics, turns it into the 3x3 matrix tmpA and builds outputImage from
 * a pinhole distortion. processFrame then fills imageSize for the frame, turns it into tmpB and
 * runs the engine on tmpA, tmpB, the shared workspace and the seed. It copies the engine's two
 * transforms, calibration and rotation into tmpD, tmpE, tmpF and tmpC, fits the view into
 * pointsBuffer, and keeps float copies of the transforms in jacobianA and jacobianB. All results
 * live in public fields that are overwritten on each call.
 */
package unnamed;

public class FrameProcessor {
    public final Link viewSize = new Link();

    public IndexedConsumer3<DoublePoint2D> outputImage;
    public final Link imageSize = new Link();
    public final DoubleDenseMatrix tmpA = new DoubleDenseMatrix(3, 3);
    public final DoubleDenseMatrix tmpB = new DoubleDenseMatrix(3, 3);
    public final DoubleDenseMatrix tmpC = new DoubleDenseMatrix(3, 3);
    public final Dimensions pointsBuffer = new Dimensions();
    public final DoubleDenseMatrix tmpD = new DoubleDenseMatrix(3, 3);
    public final DoubleDenseMatrix tmpE = new DoubleDenseMatrix(3, 3);
    public final FloatDenseMatrix jacobianA = new FloatDenseMatrix(3, 3);
    public final FloatDenseMatrix jacobianB = new FloatDenseMatrix(3, 3);
    public final DoubleDenseMatrix tmpF = new DoubleDenseMatrix(3, 3);
    final ViewAligner engine = ViewAligners.create();
    final Candidate workspace = new Candidate();

    /**
     * Requires {@link #initializeFromView} to have been called first.
     * @param w width of view
     * @param h height of view
     */
    public void processFrame(DrawTarget mesh, @Nullable2 MapConvertible augmentedOutput,
                             int w, int h, Candidate seed ) {
        // viewSize.width stays 0 until initializeFromView sets it, so this check rejects calls
        // made in the wrong order.
        Assertions.checkTrue(viewSize.width != 0, "Did you call setView1() Must be called first." );

        LensModels.fillIntrinsics(mesh, augmentedOutput, w, h, imageSize);
        Geometry.toMatrix(imageSize, tmpB);
        engine.process(this.tmpA, workspace, tmpB, seed);
        tmpD.setTo(engine.getFirstTransform());
        this.tmpE.setTo(engine.getSecondTransform());
        tmpF.setTo(engine.getCalibration());
        // A NaN in either transform fails here, before the values reach fitView and the float
        // copies.
        Assertions.checkTrue(!MatrixChecks.hasNaN(tmpD));
        Assertions.checkTrue(!MatrixChecks.hasNaN(this.tmpE));
        this.tmpC.setTo(engine.getRotation());
        ViewAligners.fitView(viewSize, tmpD, this.tmpE, this.tmpC, pointsBuffer);
        MatrixConversions.convert(tmpD, jacobianA);
        MatrixConversions.convert(this.tmpE, jacobianB);
    }

    /**
     * @param w Rendered scene's view width.
     * @param h Rendered scene's view height.
     */
    public void initializeFromView(DrawTarget mesh, @Nullable2 MapConvertible augmentedOutput, int w, int h) {
        // Positive sizes also ensure that the width processFrame checks ends up nonzero.
        Assertions.checkTrue(w > 0);
        Assertions.checkTrue(h > 0);

        LensModels.fillIntrinsics(mesh, augmentedOutput, w, h, this.viewSize);
        Geometry.toMatrix(this.viewSize, this.tmpA);

        // Width and height are set after tmpA is built, so the distortion model uses w and h
        // directly.
        Link view = this.viewSize;
        view.width = w;
        view.height = h;
        PinholeDistortion perception = new PinholeDistortion(view);

        Path2 render = perception.distort(true, true);
        this.outputImage = new TransformAdapter(render);

    }
}
