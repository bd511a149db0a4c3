/*
 * Picks selectors for a vector: an empty vector gets one of two shared static instances, and a
 * nonempty one gets a new list-based selector that wraps it.
 */
package unnamed;

class Selectors {
    static final FirstSelector   NOOP_FIRST = new Sequence();
    static final SecondSelector NOOP_SECOND = new DerSequence();

    static FirstSelector firstFor(VectorBuilder vector) {
        return vector.size() < 1 ? Selectors.NOOP_FIRST : new ListFirst(vector);
    }

    static SecondSelector secondFor(VectorBuilder vector) {
        return vector.size()< 1 ? Selectors.NOOP_SECOND : new ListSecond(vector);
    }
}
