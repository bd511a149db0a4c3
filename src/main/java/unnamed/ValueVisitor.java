/*
 * Callbacks for a stream of pair, triple, index and name items, framed by start and end.
 */
package unnamed;

public interface ValueVisitor
{
	void onPair(final int token, final int position);

	void onTriple(final int start, final int end, final int flags);

	void onIndex(final int index);

	void onName(final String entry);

	void onStart();

	void onEnd();
}
