package unnamed;

import java.util.List;

public class ScoreEvaluator implements ModelDistance<ModelState, Candidate2> {

    ModelState source;
    Point5 evaluator = new Point5();

    @Override
    public Class<ModelState> getModelType() {
        return ModelState.class;
    }

    @Override
    public Class<Candidate2> getPointType() {
        return Candidate2.class;
    }

    @Override
    public void computeDistances(List<Candidate2> population, double[] result) {
        for (int i = 0; i < population.size(); i++) {
            Candidate2 candidate = population.get(i);
            ModelStateOps.transform(source, candidate.first, evaluator);
            result[i] = evaluator.distanceTo(candidate.second);
        }
    }

    @Override
    public double computeDistance(Candidate2 candidate) {
        ModelStateOps.transform(source, candidate.first, evaluator);
        return evaluator.distanceTo(candidate.second);
    }

    @Override
    public void setModel(ModelState parameter) {
        source = parameter;
    }

}
