package unnamed;

public class DelegatingProcessor
    extends ModelEstimatorAdapter<Candidate, Edge>
    implements Processor {

  public DelegatingProcessor(Mapping<Candidate, Edge> delegate) {
    super(delegate);

  }

}
