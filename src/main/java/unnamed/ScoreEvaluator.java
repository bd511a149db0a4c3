/*
 * Scores each Candidate2 by transforming p1 with the stored ModelState into a scratch point, then
 * measuring that point's distance to p2. source stays null until setPoint is called.
 */
package unnamed;

import java.util.List;

public class ScoreEvaluator implements DistanceFunction<ModelState, Candidate2> {

    ModelState source;
    /**
     * One scratch point is shared by every call, so concurrent calls on one instance overwrite
     * each other's result.
     */
    DoublePoint2D evaluator = new DoublePoint2D();

    @Override
    public Class<ModelState> getPointClass() {
        return ModelState.class;
    }

    @Override
    public Class<Candidate2> getCandidateClass() {
        return Candidate2.class;
    }

    @Override
    public void computeAll(List<Candidate2> population, double[] result) {
        // result needs at least population.size() slots; slot i receives candidate i's distance.
        for (int i = 0; i < population.size(); i++) {
            Candidate2 candidate = population.get(i);
            ModelStateOps.transform(source, candidate.p1, evaluator);
            result[i] = evaluator.distance(candidate.p2);
        }
    }

    @Override
    public double distance(Candidate2 candidate) {
        ModelStateOps.transform(source, candidate.p1, evaluator);
        return evaluator.distance(candidate.p2);
    }

    @Override
    public void setPoint(ModelState parameter) {
        source = parameter;
    }

}
