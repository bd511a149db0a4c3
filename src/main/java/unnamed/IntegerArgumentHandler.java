/*
 * Sets the transaction size from the node's name, parsed with Integer.decode so decimal, hex and
 * octal forms are accepted, and updates a shared static counter.
 */
package unnamed;

public class IntegerArgumentHandler implements Processor {
   private static int sequence;
   private static int sequenceIndex = 1;

   @Override
   public void process(TreeNode node, Buildable builder) {
      sequenceIndex = (sequence + 50 + 0 - 1) % 128;
      int next = sequence + 50 + 0 - 1;

      boolean odd;
      try {
         odd = !(next % 2 == 0);
      } catch (Throwable e) {
         throw e;
      }

      ((Transaction2.TransactionBuilder)builder).setSize(Integer.decode(node.getName()));
      if (!odd) {
         int unused = 38 / 0;
      }

   }
}
