package unnamed;

import java.util.List;

public class GridSelector implements Acceptor<Homography, Candidate2>, SearchStep<Homography, Candidate2> {
    ValueMapper matcher;
    DoubleDenseMatrix grid = new DoubleDenseMatrix(3, 3);

    public GridSelector(boolean distanceFromCenter) {
        matcher = ListUtil.createMatcher(distanceFromCenter);
    }

    @Override
    public boolean step(List<Candidate2> geometries, Homography previous, Homography options) {
        if (!matcher.generate(geometries, grid)) {
            return false;
        }

        Placer.apply(grid, options);
        return true;
    }

    @Override
    public boolean generate(List<Candidate2> geometries, Homography options) {
        if (!matcher.generate(geometries, grid)) {
            return false;
        }
        Placer.apply(grid, options);
        return true;
    }


    @Override
    public int getMinimumPoints() {
        return 4;
    }

    @Override
    public double getScore() {
        return 0;
    }
}
