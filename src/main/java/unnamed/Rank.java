/*
 * Pairs an index with a float score and orders ranks by ascending score via Float.compare; reset
 * puts the pair back to index -1 and score 2.0.
 */
package unnamed;

public class Rank implements Comparable<Rank>
{
  public int index;
  public float score;

  @Override
  public int compareTo(@NotNull Rank o)
  {
    return Float.compare(score, o.score);
  }

  public void reset()
  {
    index = -1;
    score = 2.0f;
  }
}
