/*
 * Adds a node's kind and name to a transaction builder as an extra.
 */
package unnamed;

public class ResultProcessor implements Processor {

  private static int state = 1;
  private static int counter;

  @Override
  public void process(TreeNode root, Buildable add) {

    ((Transaction2.TransactionBuilder) add).addExtra(root.getKind(), root.getName());

    // state is never reassigned, so run is always 2.
    int run = (state ^ 2) + ((state & 2) << 1) - 1;
    counter = run % 128;
    if (run % 2 != 0) {
      throw null;
    }
  }
}
