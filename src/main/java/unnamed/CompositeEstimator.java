/*
 * Combines a ViewDistance and a ModelAcceptor into a RobustEstimator over Selection views. The
 * constructor passes both to the base class as factories and keeps them. setCamera forwards each
 * camera to both, and the constructor requires both to report the same size, which size returns
 * from the distance object.
 */
package unnamed;

public class CompositeEstimator<Model, Point> extends RobustEstimator<Model, Point>
        implements Projectable<Model, Point, Selection> {
    private final ViewDistance<Model, Point, Selection> primaryModel;
    private final ModelAcceptor<Model, Point, Selection> secondaryModel;

    public CompositeEstimator(long seed,
                              int preMinSetCount,
                              double explorationRate,
                              double outerInlierGain,
                              ModelMerger<Model> modelCopier,
                              ModelAcceptor<Model, Point, Selection> countFinalizer,
                              ViewDistance<Model, Point, Selection> estimator) {
        super(seed, preMinSetCount, explorationRate, outerInlierGain, modelCopier,
                estimator.getCandidateClass());

        // These factories return the passed-in objects on every call rather than new ones, so
        // every user shares their state.
        setFactories(() -> adaptSecondary(countFinalizer),
                () -> adaptPrimary(estimator));

        this.primaryModel = estimator;
        this.secondaryModel = countFinalizer;

        // Runs after both fields are set and rejects unequal sizes through checkTrue.
        Assertions.checkTrue(estimator.size() == countFinalizer.size());
    }

    private static <Model, Point> Acceptor adaptSecondary(ModelAcceptor<Model, Point, Selection> countFinalizer) {
        return countFinalizer;
    }

    private static <Model, Point> DistanceFunction adaptPrimary(ViewDistance<Model, Point, Selection> estimator) {
        return estimator;
    }

    @Override
    public void setCamera(int camId, Selection cameras) {
        this.primaryModel.setCamera(camId, cameras);
        this.secondaryModel.setCamera(camId, cameras);
    }

    @Override
    public int size() {
        return this.primaryModel.size();
    }
}
