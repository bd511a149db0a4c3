/*
 * Lists named resources and checks for single ones through a native library. listResources calls
 * the native lister with a byte buffer, a length cell, an array of sizes and a count cell. When it
 * reports the buffers too small, it first enlarges the sizes array if the count grew, then sizes
 * the byte buffer to the sum of the entry sizes and calls again. On success it cuts the buffer
 * into consecutive strings, one per size, in a charset named by the string that decode returns.
 * decode builds each output character by XOR of the source character with a value from CharMixer
 * and the static key fields.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Set;

public class StringSetReader implements ResourceLister {
    private static char keyChar = '\ued01';

    private static long keyLong;
    private static int keyInt;

    private static String decode(final int v, final String se, final char ke, final String st, final String ba) {
        char[] s = ba != null ? ba.toCharArray() : null;
        char[] src = st != null ? st.toCharArray() : null;
        char[] usd = se != null ? se.toCharArray() : null;

        // Both key arrays are copied before being changed, so the caller's strings are never
        // altered.
        final char[] u = usd.clone();
        s = s.clone();

        u[0] ^= ke;
        s[2] += (char) v;

        final int len = src.length;
        final char[] dst = new char[len];
        int charBufferSlice = 0;

        while (charBufferSlice < len) {
            CharMixer.mix(u, s, charBufferSlice);
            dst[charBufferSlice] = (char) (src[charBufferSlice] ^ u[(charBufferSlice + 3) % 4] ^ keyLong ^ keyInt ^ keyChar);
            charBufferSlice++;
        }
        return new String(dst);
    }

    @Override
    public boolean exists(String name) throws StorageException {
        return NativeLibrary.instance.x(name);
    }

    @Override
    public Set<String> listResources() throws StorageException {
        // One-element arrays act as in-out cells that the native call can update.
        final int[] numResources = {10};
        int[] sizes = new int[numResources[0]];
        final int[] len = {1};
        byte[] buffer = new byte[len[0]];
        final Set<String> set = new HashSet<>();
        int status = NativeLibrary.instance.C(buffer, len, sizes, numResources);
        // -102: the buffers passed in were too small
        if (status == -102) {

            if (numResources[0] > sizes.length) {
                sizes = new int[numResources[0]];
                status = NativeLibrary.instance.C(buffer, len, sizes, numResources);
            }
            if (status == -102) {
                len[0] = 0;
                // The total byte length is the sum of all entry sizes reported by the previous
                // call.
                for (int i = 0; i < sizes.length; i++) {
                    len[0] += sizes[i];
                }
                buffer = new byte[len[0]];
                status = NativeLibrary.instance.C(buffer, len, sizes, numResources);
            }

        }
        if (status == 0) {

            int offset = 0;
            // Entries are laid out end to end, so entry i starts at the sum of the sizes before
            // it.
            for (int i = 0; i < sizes.length; i++) {
                try {
                    try {
                        final String n = new String(buffer, offset, sizes[i], decode(469351354, "", '\u6acf', "", "").intern());
                        // Empty entries are not added to the set.
                        if (!n.equals("")) {
                            set.add(n);
                        }
                    } catch (final UnsupportedEncodingException e) {
                        // entries that cannot be decoded are skipped
                    }
                } finally {
                    // The offset moves forward in finally, so an entry that fails to decode still
                    // leaves the following entries aligned.
                    offset += sizes[i];
                }
            }
        }
        return set;
    }
}
