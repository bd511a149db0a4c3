/*
 * Produces an EntryInfo for this loader from its name. The bytes come from the EntryResolver
 * registered under that name when the Registry holds one, and from a DefaultLoader otherwise. The
 * static counter and check fields are changed by additive arithmetic on every setLabel and
 * createInfo call, and their parity picks branches. On some branches a method named by
 * decodeString is invoked reflectively, and anything it throws is rethrown without wrapping.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public abstract class AbstractSafeLoader
    extends LogBase
    implements SolverAdapter, Labelled
{

    /**
     * Step table read by decodeString; set once by initKeyTable from the static initializer.
     */
    private static byte[]
        KEY_TABLE = null;
    private static int KEY_TABLE_SEED;
    /**
     * Shared by all instances; each update adds a constant and reduces the sum with % 128.
     */
    private static int counter = 0;
    private static int check = 1;

    static
    {
        initKeyTable();
    }

    private static void initKeyTable()
    {
        KEY_TABLE = new byte[] {};
        KEY_TABLE_SEED = 237;
    }

    /**
     * Decodes a string whose characters are built from steps read out of the key table.
     */
    private static String decodeString(int lengthIndex, int startIndex, int seedIndex)
    {
        // The output has 8 - 4*lengthIndex bytes. The first byte is startIndex*2 + 104, and each
        // following byte adds the next table step plus 3, with steps read from index 4 -
        // 2*seedIndex onward.
        int x = 4 - seedIndex * 2;
        byte[] keyTable = KEY_TABLE;
        int j = startIndex * 2 + 104;
        int length = 8 - lengthIndex * 4;
        byte[] outBytes = new byte[length];
        int i = -1;
        int last = length - 1;
        // With no table, the first byte shifts to j + x + 3 and reading starts one step later.
        if (keyTable == null)
        {
            int next = j + x;
            x++;
            j = next + 3;
            i = -1;
        }
        while (true)
        {
            i++;
            outBytes[i] = (byte) j;
            if (i == last)
            {
                // The hibyte constructor widens each byte to a char whose high byte is 0.
                return new String(outBytes, 0);
            }
            byte step = keyTable[x];
            x++;
            j = j + step + 3;
        }
    }

    @Override
    public void setLabel(String label)
    {
        // shifted works out to next - 1, so it is counter + 91; for example counter 0 gives 91,
        // which is odd, so branch is 10 and the reflective call is skipped.
        int next = counter + 93 - 1;
        int shifted = (next & ~0) + (next | 0xffffffff);
        check = shifted % 128;
        int branch = shifted % 2 != 0 ? 10 : 2;
        // The label is stored before the reflective call, so it stays set even if that call
        // throws.
        this.label = label;
        if (branch != 10)
        {
            // Reflective call on a decoded method name; a failure is rethrown unwrapped.
            try
            {
                // A null parameter array asks getMethod for a no-argument method, and the null
                // receiver requires that method to be static; its result is unboxed as Integer and
                // dropped.
                Class<Object> type = Object.class;
                byte zero = (byte) 0;
                ((Integer) type.getMethod(decodeString(zero, zero, zero), (Class<?>[]) null).invoke(null, (Object[]) null)).intValue();
            }
            catch (Throwable e)
            {
                // A throwable without a cause, such as NoSuchMethodException from getMethod, is
                // rethrown as it is.
                Throwable cause = e.getCause();
                if (cause != null)
                {
                    throw sneakyThrow(cause);
                }
                throw sneakyThrow(e);
            }
        }
    }

    @Override
    public EntryInfo createInfo()
        throws UnsupportedEncodingException, AccessDeniedException
    {
        // The bit operations add 1 to check; for example check 1 gives doubled 2 and negated 0, so
        // counter becomes 2.
        int seed = check;
        int low = seed & 1;
        int doubled = (seed ^ 1 | low) << 1;
        int negated = -((seed | 1) & ~low);
        int mixed = (doubled & negated) + (negated | doubled);
        counter = mixed % 128;
        byte[] bytes;
        int result;
        final String key = readName();
        // The registry is queried twice, once with contains and once with lookup, and the entry
        // found must be an EntryResolver or the cast fails.
        if (Registry.instance().contains(key)) {
            int current = check;
            // This equals current + 45; for example check 1 gives 46, which is even, so the
            // reflective call below is skipped.
            int next = ((current | 0x2e) << 1) - (current ^ 0x2e) - 0 - 1;
            counter = next % 128;
            bytes = ((EntryResolver) Registry.instance().lookup(key)).resolve(this);
            if (next % 2 != 0)
            {
                // Reflective call on a decoded method name; a failure is rethrown unwrapped.
                try
                {
                    // The same static no-argument call as in setLabel.
                    Class<Object> type = Object.class;
                    byte zero = (byte) 0;
                    ((Integer) type.getMethod(decodeString(zero, zero, zero), (Class<?>[]) null).invoke(null, (Object[]) null)).intValue();
                }
                catch (Throwable e)
                {
                    Throwable cause = e.getCause();
                    if (cause != null)
                    {
                        throw sneakyThrow(cause);
                    }
                    throw sneakyThrow(e);
                }
            }
            int latest = counter;
            int xored = latest ^ 0x67;
            int carried = (latest & 0x67) << 1;
            // This equals counter + 103, so check becomes (counter + 103) % 128.
            result = (xored ^ carried) + ((carried & xored) << 1);
            check = result % 128;
        }
        else
        {
            bytes = new DefaultLoader().load(this);
            int current = check;
            int both = current & 0x1b;
            int either = (current | 0x1b) & ~both;
            int carried = -(-(both << 1));
            // This equals check + 27; for example check 1 makes counter 28.
            result = ((either | carried) << 1) - (either ^ carried);
            counter = result % 128;
        }
        // The key read at the start is passed on with the bytes, whichever branch produced them.
        final EntryInfo.Builder builder = new EntryInfo.Builder(bytes, key);
        EntryInfo info = builder.build();
        int latest = counter;
        int both = latest & 0x59;
        int sum = -(-(latest ^ 0x59 | both));
        // This equals counter + 89, stored in check before the info is returned.
        int last = (both ^ sum) + ((sum & both) << 1);
        check = last % 128;
        return info;
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // T is erased, so the cast does nothing at runtime and the original throwable leaves
        // unchanged; the RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

}
