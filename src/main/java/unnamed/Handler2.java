/*
 * Contract with a method that takes a Node2 and a no-argument reset.
 */
package unnamed;

public interface Handler2 {
    void process(Node2 node);

    void reset();
}
