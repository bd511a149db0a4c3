/*
 * Builds a request from up to three content parts, checking before storing them that the first is
 * a 28-byte header whose flags and two-byte checksums vouch for the other two. The constructor
 * passes all three to verifyParts, which throws IllegalArgumentException on any mismatch. A null
 * second or third part becomes an empty EncodedText, so their getters do not return null after
 * construction. releaseResources calls prepare on each stored part, and createSession wraps this
 * blob in a SessionFactory.
 */
package unnamed;

public class SignedBlob extends BaseRequest {
    /**
     * Source characters that decodeString slices by start and length to build its exception
     * messages.
     */
    private static char[] alphabet = {};
    private Content primaryPart;
    private Content secondaryPart;
    private Content tertiaryPart;

    /**
     * Creates a signed blob payload from the supplied content parts after validating their format.
     */
    public SignedBlob(Content contentPart1, Content contentPart2, Content contentPart3) {
        // The parent request is tagged with the provisioning protocol version before any argument
        // is checked.
        super(ProtocolVersion2.PROVISIONING_PROTOCOL_V1.getVersion());
        if (contentPart1 == null)
            throw new IllegalArgumentException(
                    decodeString(false, "", new int[] {}).intern());

        // Verification runs before any field is assigned, so a rejected blob never stores
        // unchecked parts; null optional parts are passed as they are and handled inside
        // verifyParts.
        this.verifyParts(contentPart1, contentPart2, contentPart3);
        this.primaryPart = contentPart1;
        if (contentPart2 != null)
            this.secondaryPart = contentPart2;
        else
            this.secondaryPart = new EncodedText(new byte[0], false);

        if (contentPart3 != null)
            this.tertiaryPart = contentPart3;
        else
            this.tertiaryPart = new EncodedText(new byte[0], false);
    }

    private void verifyParts(Content contentPart1, Content contentPart2, Content contentPart3) {
        // A missing optional part is treated as an empty byte array, so it can still be read and
        // passed to key derivation.
        byte[] basePayload = contentPart1.toByteArray();
        byte[] secondaryPayload;
        if (contentPart2 != null) {
            secondaryPayload = contentPart2.toByteArray();
        } else {
            secondaryPayload = new byte[0];
        }
        byte[] tertiaryPayload;
        if (contentPart3 != null) {
            tertiaryPayload = contentPart3.toByteArray();
        } else {
            tertiaryPayload = new byte[0];
        }

        // Both buffers start non-null so the cleanup calls below can run even if an exception
        // fires before either is filled.
        byte[] checksum = new byte[2];
        byte[] derivedKey = new byte[2];

        boolean hasSecondary;
        boolean matchSecondary;
        boolean hasTertiary;
        boolean matchTertiary;

        try
        {
            // Header layout as read here: byte 0 must be 1, bytes 20 and 21 are presence flags,
            // bytes 24-25 hold the secondary checksum and bytes 26-27 the tertiary one.
            if (basePayload.length != 28) {
                throw new IllegalArgumentException(
                        decodeString(false, "", new int[] {}).intern());
            }

            if (basePayload[0] != 1) {
                throw new IllegalArgumentException(
                        decodeString(true, "", new int[] {}).intern());
            }

            // Bytes 20 and 21 flag whether the secondary and tertiary checksums are present
            hasSecondary = basePayload[20] >= 1;
            hasTertiary = basePayload[21] >= 1;

            if (hasSecondary) {
                // Example: with byte 20 set to 1, header bytes 24 and 25 are compared against
                // KeyDeriver.derive(secondaryPayload, 2); if the secondary part was null, that
                // derivation runs on an empty array.
                CipherUtil.copyRange(basePayload, 24, checksum, 0, 2);
                derivedKey = KeyDeriver.derive(secondaryPayload, 2);
                matchSecondary = Checksum.matches(checksum, derivedKey);
            } else {
                // An unflagged part is marked as not matching, but the checks below consult match
                // results only for flagged parts.
                matchSecondary = false;
            }

            if (hasTertiary) {
                CipherUtil.copyRange(basePayload, 26, checksum, 0, 2);
                derivedKey = KeyDeriver.derive(tertiaryPayload, 2);
                matchTertiary = Checksum.matches(checksum, derivedKey);
            } else {
                matchTertiary = false;
            }

            if (hasSecondary)
            {
                if (hasTertiary && !matchSecondary) {
                    if (!matchTertiary) {
                        throw new IllegalArgumentException(
                                decodeString(true, "", new int[] {}).intern());
                    }
                }
            }

            // Any flagged part whose checksum differs rejects the whole blob; an unflagged part is
            // accepted without comparison.
            if (hasSecondary)
            {
                if (!matchSecondary) {
                    throw new IllegalArgumentException(
                            decodeString(true, "", new int[] {}).intern());
                }
            }

            if (hasTertiary)
            {
                if (!matchTertiary) {
                    throw new IllegalArgumentException(
                            decodeString(true, "", new int[] {}).intern());
                }
            }
        } catch (Throwable error) {
            // The same five buffers pass through CipherUtil.xorInPlace on failure as on success,
            // and then the original error is rethrown unchanged.
            CipherUtil.xorInPlace(basePayload);
            CipherUtil.xorInPlace(secondaryPayload);
            CipherUtil.xorInPlace(tertiaryPayload);
            CipherUtil.xorInPlace(checksum);
            CipherUtil.xorInPlace(derivedKey);
            throw sneakyThrow(error);
        }
        CipherUtil.xorInPlace(basePayload);
        CipherUtil.xorInPlace(secondaryPayload);
        CipherUtil.xorInPlace(tertiaryPayload);
        CipherUtil.xorInPlace(checksum);
        CipherUtil.xorInPlace(derivedKey);
    }

    /**
     * configuration holds start, length, shift and rotation in that order. The method takes length
     * characters of alphabet from start, then optionally combines them with the payload bytes,
     * rotates, reverses and subtracts shift.
     */
    private static String decodeString(boolean invert, String payload, int[] configuration) {
        try {
            byte[] delta = null;
            if (payload != null)
            {
                delta = payload.getBytes("");
            }

            int start = configuration[0];
            int length = configuration[1];
            int shift = configuration[2];
            int rotation = configuration[3];

            char[] slice = new char[length];
            System.arraycopy(alphabet, start, slice, 0, length);

            if (delta != null)
            {
                char origin = 0;
                char[] decoded = new char[length];
                for (int index = 0; index < length; index++)
                {
                    // Each output char is twice the input char, plus one where the payload byte is
                    // 1, minus the previous output char; for example, inputs 3 and 4 with bytes 1
                    // and 0 give 7, then 8 - 7 = 1.
                    if (delta[index] != 1)
                        decoded[index] = (char)((slice[index] << 1) - origin);
                    else
                        decoded[index] = (char)((slice[index] << 1) + 1 - origin);
                    origin = decoded[index];
                }
                slice = decoded;
            }

            if (rotation > 0)
            {
                char[] rotated = new char[length];
                System.arraycopy(slice, 0, rotated, 0, length);
                // This is a left rotation by rotation places: for abcde and rotation 2 the first
                // two chars move to the end, giving cdeab; the separate copy keeps the source
                // intact while slice is overwritten.
                System.arraycopy(rotated, 0, slice, length - rotation, rotation);
                System.arraycopy(rotated, rotation, slice, 0, length - rotation);
            }

            if (invert)
            {
                char[] reversed = new char[length];
                for (int index = 0; index < length; index++)
                {
                    reversed[index] = slice[length - index - 1];
                }
                slice = reversed;
            }

            if (shift > 0)
            {
                for (int index = 0; index < length; index++)
                {
                    // Every char is lowered by the shift value, which is the same number as
                    // configuration[2].
                    slice[index] -= configuration[2];
                }
            }

            return new String(slice);
        } catch (Throwable error) {
            // Any failure, including the checked UnsupportedEncodingException that getBytes can
            // throw, escapes unchecked through sneakyThrow.
            throw sneakyThrow(error);
        }
    }

    /**
     * Calls prepare on each content part that is present.
     */
    @Override
    public void releaseResources() {
        if (primaryPart != null)
        {
            primaryPart.prepare();
        }

        Content secondary = secondaryPart;
        if (secondary != null)
        {
            secondary.prepare();
        }

        Content tertiary = tertiaryPart;
        if (tertiary != null)
        {
            tertiary.prepare();
        }
    }

    /**
     * Creates a session bound to this blob; the variant is not used.
     */
    @Override
    public Session3 createSession(String variant) {
        // Each call returns a new SessionFactory that holds this blob.
        Session3 result = new SessionFactory(this);
        return result;
    }

    /**
     * Exposes the tertiary part of the signed blob.
     */
    public Content getTertiaryPart() {
        return tertiaryPart;
    }

    /**
     * Allows access to the secondary part of the signed blob.
     */
    public Content getSecondaryPart() {
        return secondaryPart;
    }

    /**
     * Provides read-only access to the primary signing content.
     */
    public Content getPrimaryPart() {
        return primaryPart;
    }

    /**
     * The unchecked cast is erased at runtime, so ex is rethrown as it is. Because the compiler
     * infers T as RuntimeException at the call sites, no throws clause is needed. The
     * RuntimeException return type lets callers write throw sneakyThrow(e), so the compiler treats
     * that path as ending.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T {
        throw (T) ex;
    }
}
