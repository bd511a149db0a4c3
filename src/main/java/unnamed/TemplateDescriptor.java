/*
 * Builds a descriptor from a parent map, taking the parent's typeId and its entries map, and
 * requires an entry under key 0. getDisplayName returns that entry's value.
 */
package unnamed;

public class TemplateDescriptor extends TemplateMap implements Link2 {
    private static int lastCheck;
    private static int seedCounter = 1;

    /**
     * Private so that instances come only from fromParent.
     */
    private TemplateDescriptor() {
    }

    public static TemplateDescriptor fromParent(TemplateMap parent) throws TemplateException {
        TemplateDescriptor map = new TemplateDescriptor();
        map.typeId = parent.typeId;
        // Same map object as the parent's, so changes made through either are seen by both.
        map.entries = parent.entries;
        // Fails with MISSING_ENTRY and the typeId when there is no key-0 entry, which
        // getDisplayName reads.
        if (!map.entries.containsKey((byte) 0)) {
            throw new TemplateException(TemplateError.MISSING_ENTRY, map.typeId);
        }
        int next = seedCounter + 94 - 1;
        lastCheck = next % 128;
        int mod = next % 2;
        return map;
    }

    @Override
    public String getDisplayName() {
        int seed = seedCounter;
        int or = seed | 87;
        int shifted = or << 1;
        int negated = -(~(seed & 87) & or);
        int next = (shifted ^ negated) + ((negated & shifted) << 1);
        lastCheck = next % 128;
        int mod = next % 2;
        String value = getById((byte) 0).getValue();
        int seed2 = seedCounter;
        int next2 = (seed2 ^ 77) + ((seed2 & 77) << 1);
        lastCheck = next2 % 128;
        int mod2 = next2 % 2;
        return value;
    }

    @Override
    public LineItem.Type getType() {
        int check = lastCheck;
        int and = check & 85;
        int xor = (check | 85) & ~and;
        int carry = -(-(and << 1));
        int next = ((xor | carry) << 1) - (xor ^ carry);
        seedCounter = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return LineItem.Type.TemplateWithGui;
    }
}
