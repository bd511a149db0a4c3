/*
 * Node whose first link is itself and whose last link is a new node; both get the given length but
 * different kind codes.
 */
package unnamed;

class ChainedVector extends GraphNode {

    ChainedVector(int currentlength) {
        super(0);
        first = this;
        last = new GraphNode();
        last.kind = '\u002c';
        last.length = currentlength;
        kind = '\u002b';
        length = currentlength;
    }

}
