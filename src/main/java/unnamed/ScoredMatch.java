package unnamed;

/**
 * A candidate association of feature {@code indexA} of one set with feature {@code indexB} of the other, with its
 * score.
 */
public class ScoredMatch {
    public int indexA;
    public int indexB;
    public double value;
}
