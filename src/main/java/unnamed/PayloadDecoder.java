/*
 * Turns an input string into a TransactionSpec. The factory's loader reads the string, the
 * factory's tables build a key-ordered map of TreeNodes from the loader's names, and the loader
 * processes those nodes. The router then feeds each node, in ascending key order, into one
 * transaction builder, which is built at the end. Validation and error-code failures are rethrown
 * as DecodeException, with a message produced by decodeString. Two static step counters, shared by
 * every instance, are rewritten throughout as additions modulo 128. They do not change the
 * returned spec, but they can steer decodeString's table reads.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.SortedMap;

/**
 * Decodes a string into a {@link TransactionSpec} by routing every loaded {@link TreeNode} into a builder.
 */
public class PayloadDecoder implements Decoder {
    private static short[] encodedShorts;
    private static int stepShadow;
    private static int stepCounter = 1;
    private static byte[] encodedBytes = {-7, -53, 28, -51, -55, -66, 99, -59, -57, 10, 36, -55, -65, 12, 17, 88, 84, -70, 84, 9, 18, 92, -61, 7, 17, -57, 91, -62, 9, 17, -58, 88, 1, -66, 17, -57, 91, -62, 9, -124, -57, -105, 18, 81, 83, -63, 97, -66, -85};
    private static int charOffset = 1077237822;
    private static int lengthOffset = 56;
    private static int indexOffset = -2071004507;
    /**
     * Supplies the loader, the table builder and the router; decode fetches all three on each
     * call.
     */
    final ComponentFactory source;

    public PayloadDecoder(@NonNull ComponentFactory ComponentFactory) {
        Checks.checkNotNull(ComponentFactory);
        this.source = ComponentFactory;
    }

    // Rebuilds a string from the encoded tables; each character is derived from the previous one.
    private static String decodeString(byte key, int lengthBase, short shift, int index, int charBase) {
        StringBuilder sb = new StringBuilder();
        int offset = lengthOffset;
        int length = lengthBase + offset;
        int carry = 0;
        int position = 1;
        int fromTable;
        // A computed length of exactly -1 means the length is read from the encoded tables
        // instead.
        if (length == -1) {
            fromTable = 1;
        } else {
            fromTable = 0;
        }
        if (fromTable != 0) {
            int step = stepCounter + 105;
            int wrapped = step % 128;
            stepShadow = wrapped;
            byte[] bytes = encodedBytes;
            if ((bytes != null ? 1 : 0) != 0) {
                wrapped += 51;
                stepCounter = wrapped % 128;
                // The parity of the advanced counter chooses between two ways of indexing the byte
                // table.
                length = (byte) ((wrapped % 2 == 0 ? 47 : 16) != 16 ? bytes[index >> indexOffset] << offset : bytes[indexOffset + index] + offset);
            } else {
                length = (short) (encodedShorts[indexOffset + index] + offset);
            }
        }
        // A length of zero or less skips building, so the result is an empty string.
        if ((length > 0 ? 21 : 98) == 21) {
            int start = index + length - 2 + indexOffset;
            if (fromTable != 0) {
                int step = stepShadow + 73;
                stepCounter = step % 128;
                carry = 1;
            }
            // When the length came from the table, the start cursor moves one place further.
            int cursor = start + carry;
            char c = (char) (charBase + charOffset);
            sb.append(c);
            // Each later character is the previous one plus (table entry + shift) XOR key. The
            // cursor steps backwards through the table, so the result holds length characters.
            for (; (position < length ? 70 : 93) == 70; position++) {
                byte[] bytes = encodedBytes;
                int previous;
                if (bytes != null) {
                    previous = cursor - 1;
                    c += (byte) (bytes[cursor] + shift) ^ key;
                    int step = stepShadow + 25;
                    stepCounter = step % 128;
                } else {
                    short[] shorts = encodedShorts;
                    previous = cursor - 1;
                    c += (short) (shorts[cursor] + shift) ^ key;
                }
                cursor = previous;
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Nullable
    @Override
    public TransactionSpec decode(@NonNull String data) throws DecodeException {
        // Step counters shared with decodeString.
        int counter = stepCounter;
        // This is a bitwise form of counter + 9; for example, counter 1 gives 10.
        int step = ((counter ^ 9 | counter & 9) << 1) - (~counter & 9 | counter & ~9);
        stepShadow = step % 128;
        Checks.checkNotNull(data);

        RecordLoader loader = source.getLoader();

        Buildable txBuilder = Transaction2.newBuilder();
        try {
            // The loader must receive the string before its names are read to build the node map.
            loader.setSource(data);

            SortedMap<Integer, TreeNode> eventSpecs = source.getTables().build(loader.getNames());

            loader.process(eventSpecs);

            RoutingHandler mapper = source.getRouter();
            int shadow = stepShadow;
            int shared = shadow & 0x2f;
            // Equals stepShadow + 47, modulo 128.
            stepCounter = (((shadow ^ 0x2f | shared) << 1) - ((shadow | 0x2f) & ~shared)) % 128;
            // Inside the loop the counter updates reduce to stepCounter + 123 before routing and +
            // 25 after; neither one affects routing.
            for (TreeNode node : eventSpecs.values()) {
                int before = stepCounter;
                int beforeShared = before & 0x7b;
                int beforeMixed = before ^ 0x7b | beforeShared;
                stepShadow = ((beforeShared & beforeMixed) + (beforeMixed | beforeShared)) % 128;
                mapper.route(node, txBuilder);
                int after = stepCounter;
                int afterShared = after & 0x19;
                int afterMixed = after ^ 0x19 | afterShared;
                stepShadow = ((afterShared & afterMixed) + (afterMixed | afterShared)) % 128;
            }
        } catch (ValidationException e) {
            // ValidationException keeps its own error code, and both catches use the same
            // decodeString message.
            throw new DecodeException(decodeString((byte) 56, -57, (short) 114, 2071004507, -1077237749).intern(), e.getErrorCode(), e);
        } catch (ErrorCodeException e) {
            // Other ErrorCodeExceptions are reported with error code 6.
            throw new DecodeException(decodeString((byte) 56, -57, (short) 114, 2071004507, -1077237749).intern(), 6, e);
        }

        int counterAfter = stepCounter;
        stepShadow = (counterAfter + 101) % 128;
        int endShared = counterAfter & 0xd;
        int endMixed = counterAfter ^ 0xd | endShared;
        stepShadow = ((endShared & endMixed) + (endMixed | endShared)) % 128;
        TransactionSpec txSpec = txBuilder.build();
        int shadowAfter = stepShadow;
        // These two lines amount to stepCounter = (stepShadow + 71) % 128.
        int raised = ((shadowAfter | 0x48) << 1) - (shadowAfter ^ 0x48);
        stepCounter = (((raised | 0xffffffff) << 1) - ~raised) % 128;
        return txSpec;
    }
}
