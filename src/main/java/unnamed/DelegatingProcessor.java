/*
 * Adapts an Acceptor of Candidate and Edge into a ModelSelector by handing it to
 * ModelEstimatorAdapter, adding no behaviour of its own.
 */
package unnamed;

public class DelegatingProcessor
    extends ModelEstimatorAdapter<Candidate, Edge>
    implements ModelSelector<Candidate, Edge> {

  public DelegatingProcessor(Acceptor<Candidate, Edge> delegate) {
    super(delegate);

  }

}
