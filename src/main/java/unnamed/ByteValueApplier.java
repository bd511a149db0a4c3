/*
 * Sets a transaction builder's priority from a parse-tree node name read with Byte.decode, so the
 * name may be decimal, hex or octal but must fall in -128..127. Two shared static counters advance
 * around the call.
 */
package unnamed;

public class ByteValueApplier implements Processor {

    private static int stateA;
    private static int stateB;

    static
    {
        stateB = 1;
    }

    @Override
    public void process(final TreeNode parsedTree, final Buildable opcode) {
        int flow = stateB;
        int doubled = (flow ^ 0x33 | flow & 0x33) << 1;
        int negated = -(~flow & 0x33 | flow & ~0x33);
        // The arithmetic reduces to flow | 0x33, so stateB 1 gives next 51; the step below then
        // adds 0x14 and subtracts one, leaving stateB at 70.
        int next = ((doubled | negated) << 1) - (negated ^ doubled);
        stateA = next % 128;
        int parity = next % 2;
        ((Transaction2.TransactionBuilder) opcode).setPriority(Byte.decode(parsedTree.getName()));
        flow = stateA;
        next = (flow ^ 0x14) + ((flow & 0x14) << 1) - 1;
        stateB = next % 128;
        parity = next % 2;
    }
}
