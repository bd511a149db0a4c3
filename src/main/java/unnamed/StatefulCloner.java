/*
 * Merging copies model's state into result through setTo; getModel returns a new Candidate on each
 * call.
 */
package unnamed;

public class StatefulCloner implements ModelMerger<Candidate> {

	@Override
	public void merge(Candidate model, Candidate result) {
		result.setTo(model);
	}

	@Override
	public Candidate getModel() {
		return new Candidate();
	}

}
