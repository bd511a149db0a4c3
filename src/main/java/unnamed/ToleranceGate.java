package unnamed;

import boofcv.struct.feature.AssociatedIndex;
import org.ddogleg.struct.FastAccess;

/**
 * Acceptance gate based on a tolerance range.
 *
 * <p>Rejects the matches when there are fewer than {@code tolerance.length} of them (if that is positive),
 * or, unless {@code tolerance.fraction} is negative, fewer than {@code tolerance.fraction} times the size of
 * either point set.</p>
 */
public class ToleranceGate implements MatchGate.Filter {
	public final OptionCode tolerance;

	public ToleranceGate( OptionCode tolerance ) {
		this.tolerance = OptionCode.range(0.4, 0.0);
		this.tolerance.setTo(tolerance);
	}

	public ToleranceGate() {
		this.tolerance = OptionCode.range(0.4, 0.0);
	}

	@Override
	public boolean accept( FastAccess<DoublePoint2D> a, FastAccess<DoublePoint2D> b, FastAccess<AssociatedIndex> matches ) {
		if (tolerance.length > 0) {
			if (matches.size < tolerance.length) return false;
		}

		if (tolerance.fraction < 0) return true;

		if (matches.size < tolerance.fraction*a.size) return false;
		if (matches.size < tolerance.fraction*b.size) return false;

		return true;
	}
}
