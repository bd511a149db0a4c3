/*
 * Combines a PointMatcher with a MatchCondition so that a match needs both to accept, and the
 * condition is evaluated only after the first matcher has accepted.
 */
package unnamed;

import java.util.List;

public class ChainedMatcher implements PointMatcher
{
  final PointMatcher m1;
  final MatchCondition m2;
  
  public ChainedMatcher(PointMatcher m1, MatchCondition m2)
  {
    this.m1 = m1;
    this.m2 = m2;
  }

  public PointMatcher getFirst()
  {
    return m1;
  }
  
  public MatchCondition getSecond()
  {
    return m2;
  }

  @Override
  public boolean matches(List<DoublePoint2D> p1, List<Candidate> p2, Quaternion2 q)
  {
    if (!m1.matches(p1, p2, q))
      return false;
    // The single quaternion is passed for both of the condition's quaternion arguments.
    return m2.test(p1, p2, q, q);
  }
}
