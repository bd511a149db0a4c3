/*
 * Adapts a ValueMapper to the Acceptor interface for DoubleDenseMatrix and Candidate2 by passing
 * both calls, unchanged, to the wrapped mapper.
 */
package unnamed;

import java.util.List;

public class FilterAdapter implements Acceptor< DoubleDenseMatrix , Candidate2 > {

	ValueMapper delegate;

	public FilterAdapter(ValueMapper delegate) {
		this.delegate = delegate;
	}

	@Override
	public int getMinimumPoints() {
		return delegate.getMinimumPoints();
	}

	@Override
	public boolean generate(List< Candidate2 > items, DoubleDenseMatrix blacklisted) {
		return delegate.generate(items, blacklisted);
	}
}
