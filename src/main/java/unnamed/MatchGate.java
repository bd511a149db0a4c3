package unnamed;

import boofcv.struct.feature.AssociatedIndex;
import org.ddogleg.struct.FastAccess;

/**
 * Decides whether two images match, from their feature pixels and the features associated between them.
 */
public interface MatchGate {

	/** Accepts or rejects the associations {@code matches} between the points of {@code a} and {@code b}. */
	interface Filter {
		boolean accept( FastAccess<DoublePoint2D> a, FastAccess<DoublePoint2D> b, FastAccess<AssociatedIndex> matches );
	}
}
