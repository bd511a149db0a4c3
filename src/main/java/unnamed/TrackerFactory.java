/*
 * Assembles tracking pipelines. createTracker picks a model merger, an optional processor and a
 * pair of component factories from the runtime type of the motion model. It then wraps them in a
 * GeneticEvolver, an EvolutionStep, a KeyframeSelector and finally a CandidateSelector, each stage
 * taking the previous one. createImageFilter pairs such a source with an image warp and a
 * transform to form a TiledImageStage.
 */
package unnamed;

public class TrackerFactory {

    public static <I extends ImageBase<I>, IT extends MotionState<IT>> SampleSource<I, IT> createTracker(int iterations, double threshold, int stepLimit, int minimumCount, double firstFraction, double secondFraction, boolean useProcessor, Population<I> population, IT motionModel) {
        // Type checks run in the order Homography, ModelState, Pose2D; the first match wins, and
        // any other type throws.
        boolean isGeometry = motionModel instanceof Homography;
        Processor processor = null;
        ModelMerger merger;
        ComponentFactory modelFactory;
        ComponentFactory outputFactory;
        if(isGeometry) {
            merger = new GeometryModelMerger();
            if(useProcessor) {
                processor = new GeometryAcceptor(true);
            }

            // The lambdas call factories that build a new object on each call rather than sharing
            // one instance.
            modelFactory = () -> createPrimaryModel();
            outputFactory = () -> createPrimaryOutput();
        } else if(motionModel instanceof ModelState) {
            merger = new ModelCopier();
            if(useProcessor) {
                processor = new ModelStateAcceptor();
            }

            modelFactory = () -> createSecondaryModel();
            outputFactory = () -> createSecondaryOutput();
        } else {
            if(!(motionModel instanceof Pose2D)) {
                throw new RuntimeException("Unknown model type: " + motionModel.getClass().getSimpleName());
            }

            // On this branch, processor stays null even when useProcessor is true.
            merger = new PoseModelMerger();
            modelFactory = () -> createTertiaryModel();
            outputFactory = () -> createTertiaryOutput();
        }

        // The seed is a constant, so every tracker built here gives the evolver the same seed.
        Evolver evolver = new GeneticEvolver<>(123123L, iterations, threshold, merger, Candidate2.class);
        evolver.setModel(modelFactory, outputFactory);
        EvolutionStep step = new EvolutionStep<>(population, evolver, processor, motionModel, stepLimit);
        KeyframeSelector selector = new KeyframeSelector<>(step, minimumCount, firstFraction, secondFraction);
        return new CandidateSelector<>(selector);
    }

    public static <I extends ImageBase<I>, IT extends MotionState<IT>> TiledImageStage<I, IT> createImageFilter(double threshold, SampleSource<I, IT> source, InputType<I> inputType) {
        // The comparison is by exact class identity, so a subclass of ModelState gets the default
        // transform.
        Transformer transform = source.getModelType() == ModelState.class ? Transforms.createModelStateTransform() : Transforms.createDefaultTransform();

        // Only GRAY and PLANAR inputs pass; the check runs after the transform is chosen but
        // before any warp is built.
        if(inputType.getKind() != InputType.Kind.GRAY && inputType.getKind() != InputType.Kind.PLANAR) {
            throw new IllegalArgumentException("Unsupported image type");
        }

        ImageWarp warp = WarpFactory.createWarp(false, Registry2.createInterpolation(0.0, 255.0, InterpolationMethod.BILINEAR, BorderMode.EXTENDED, inputType.getDataType()), inputType);
        warp.setRenderAll(false);
        return new TiledImageStage<>(source, warp, transform, threshold);
    }

    private static Acceptor createPrimaryModel() {
        return new GeometryAcceptor(true);
    }

    private static Evaluator createPrimaryOutput() {
        return new GeometryScoreEvaluator();
    }

    private static Acceptor createSecondaryModel() {
        return new ModelStateAcceptor();
    }

    private static Evaluator createSecondaryOutput() {
        return new ScoreEvaluator();
    }

    private static Acceptor createTertiaryModel() {
        return new FunctionAcceptor(new QuadraticFunction());
    }

    private static Evaluator createTertiaryOutput() {
        return new PoseScoreEvaluator();
    }
}
