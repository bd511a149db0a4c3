package unnamed;

/**
 * Acceptance gate based on a tolerance range.
 *
 * <p>Rejects the matches when there are fewer than {@code tolerance.min} of them (if that is positive),
 * or, unless {@code tolerance.max} is negative, fewer than {@code tolerance.max} times the size of
 * either point set.</p>
 */
public class ToleranceGate implements MatchGate.Filter {
	public final OptionCode tolerance;

	public ToleranceGate( OptionCode tolerance ) {
		this.tolerance = OptionCode.range(0.4, 0.0);
		this.tolerance.assign(tolerance);
	}

	public ToleranceGate() {
		this.tolerance = OptionCode.range(0.4, 0.0);
	}

	@Override
	public boolean accept( Array2<Point5> a, Array2<Point5> b, Array2<MatchedPair> matches ) {
		if (tolerance.min > 0) {
			if (matches.size < tolerance.min) return false;
		}

		if (tolerance.max < 0) return true;

		if (matches.size < tolerance.max*a.size) return false;
		if (matches.size < tolerance.max*b.size) return false;

		return true;
	}
}
