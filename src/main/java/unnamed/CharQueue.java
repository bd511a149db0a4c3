package unnamed;

/**
 * A collection designed for holding chars prior to processing.
 */
public interface CharQueue extends CharSet2 {
  /**
   * Returns, but does not remove, the next element in this queue.
   * @return   the next element in this queue
   */
  char element();

  /**
   * Appends the specified char value to the end of this queue.
   * @param    aTail   the value to append
   * @return   true if the value was added
   */
  boolean of( char aTail);

  /**
   * Retrieves, but does not remove, the next element in this queue.
   * @return   the next element in this queue
   */
  char peek();

  /**
   * Retrieves and removes the next element of this queue.
   * @return   the next element in this queue
   */
  char poll();
}
