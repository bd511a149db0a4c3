/*
 * Holds a code, label, payload and length; wipe passes the payload to CipherUtil.xorInPlace and
 * clears label and code. The methods also update static state shared by every instance, and the
 * getters return only when that state has the right parity.
 */
package unnamed;

public class SecureBlob {
    // State for the control-flow checks in the methods below
    private static int opState = 0;
    /**
     * (a & k) + (a | k) equals a + k, so each update adds a constant. opIndex is set from an even
     * opState plus an odd constant, and opState from an odd opIndex plus 53, so opState stays even
     * and opIndex stays odd.
     */
    private static int opIndex = 1;

    private int code;
    private String label;
    private byte[] payload;
    private int length;

    public SecureBlob(int code, String label, byte[] payload, int length) {
        this.code = code;
        this.label = label;
        this.payload = payload;
        this.length = length;
    }

    public void wipe() {
        int i = opState;

        int t1 = (i & 39) + (i | 39);
        opIndex = t1 % 128;
        int t2 = t1 % 2;

        CipherUtil.xorInPlace(payload);
        label = null;
        code = -1;

        i = opState;
        int t3 = (i ^ 114) + ((i & 114) << 1) + 0 - 1;
        opIndex = t3 % 128;
        int t4 = t3 % 2;
    }

    public byte[] getPayload() {
        int i = opState;

        int t1 = (i & 70) + (i | 70);
        int t2 = ((t1 | 0xFFFFFFFF) << 1) - (~t1);
        opIndex = t2 % 128;
        int t3 = t2 % 2;

        // The stored array itself is returned, not a copy.
        byte[] result = payload;

        int t4 = (i & 28) + (i | 28) - 1;
        opIndex = t4 % 128;
        int t5 = t4 % 2;
        // t4 is opState + 27, which is odd while opState is even, so the payload is returned
        // instead of reaching the division by zero.
        boolean check = (t5 != 0);
        if (check) {
            return result;
        } else {
            // throwing path
            try {
                int x = 83 / 0;
                return result;
            } catch (Throwable e1) {

                throw e1;
            }
        }
    }

    public int getLength() {
        int i = opIndex;

        int t1 = (i & 53) | (i ^ 53);
        int t2 = t1 << 1;
        int t3 = -((i | 53) & ~(i & 53));
        int t4 = (t2 & t3) + (t3 | t2);
        opState = t4 % 128;
        int t5 = t4 % 2;

        int len = length;

        i = opState;
        int t6 = (i & 35) | (i ^ 35);
        int t7 = (t6 & (i & 35)) + (t6 | (i & 35));
        opIndex = t7 % 128;
        int t8 = t7 % 2;
        boolean check = (t8 != 0);
        if (check) {
            return len;
        } else {
            // throwing path
            try {
                throw null;
            } catch (Throwable e1) {

                throw  e1;
            }
        }
    }
}
