package unnamed;

/***
 * Creates stream encryptors, signers and verifiers for the given messages.
 * The state counters only steer the control flow.
 */
public final class ProviderFactory {
    private static int xorKey = 39; // Subtracted from each looked-up character
    private static int stateA = 0;  // State variable A
    private static int stateB = 1;  // State variable B
    private static char[] charTable = {}; // Character lookup table
    private static boolean useBytes = true; // Flag for using bytes in decoding
    private static boolean useChars = true; // Flag for using chars in decoding

    protected ProviderFactory() {
    }

    /***
     * Creates a stream encryptor for the given message with default parameters.
     */
    public final StreamEncryptor createStreamEncryptor(Message3 rm) throws CodedException2 {
        CipherUtil.requireAllNonNull(rm);
        ProtocolBuilder encryptor = new ProtocolBuilder(
                (ChannelSession) rm, (KeyHolder) createParamSpec(), new TimestampSource());

        int tempB = stateB + 91; // Temporary state update
        stateA = tempB % 128;

        if (tempB % 2 == 0) {
            return encryptor;
        }
        try {
            throw null;
        } catch (final Throwable ete) {
            throw ete;
        }
    }

    /***
     * Creates a Signer for the given message with default key parameters.
     */
    public final Signer createSigner(Message3 rm) throws CodedException2 {
        int tempA = stateB + 85; // Temporary state update
        stateA = tempA % 128;

        boolean valid;
        if (tempA % 2 == 0) {
            CipherUtil.requireAllNonNull(rm);
            valid = rm.isReady();
        } else {
            Object[] args = new Object[0];
            args[1] = rm;
            CipherUtil.requireAllNonNull(args);
            valid = rm.isReady();
        }
        if (!valid) {
            throw new IllegalArgumentException((decodeString(null, null,
                    "",
                    0X7F)).intern());
        }

        Signer signer = createSignerWithParams((KeyedMessage) rm, createSecretKeyParams());

        int updatedA = stateA + 65;
        stateB = updatedA % 128;

        if (updatedA % 2 != 0) {
            return signer;
        }

        try {
            throw null;
        } catch (final Throwable ete) {
            throw ete;
        }
    }

    /***
     * Creates a Signer for the given message and key parameters.
     */
    public final Signer createSignerWithParams(Message3 rm, SecretKeyParams2 qg) throws CodedException2 {
        CipherUtil.requireAllNonNull(rm);
        CipherUtil.requireAllNonNull(qg);

        SignerImpl signer = new SignerImpl(
                (ChannelSession) rm, (KeyBuilder) qg, new TimestampSource());

        int updatedA = stateA + 39;
        stateB = updatedA % 128;
        int parity = updatedA % 2;

        return signer;
    }

    /***
     * Creates default secret key parameters.
     */
    public final SecretKeyParams2 createSecretKeyParams() {
        KeyBuilder params = new KeyBuilder();
        int tempB = stateB + 65; // Temporary state update
        stateA = tempB % 128;
        int parity = tempB % 2;
        return params;
    }

    /***
     * Creates a stream encryptor for the given message and parameter specification.
     */
    public final StreamEncryptor createStreamEncryptorWithParams(KeyedMessage ug, ParamSpec rg) throws CodedException2 {
        CipherUtil.requireAllNonNull(ug); // Ensure message is not null
        CipherUtil.requireAllNonNull(rg); // Ensure parameter specification is not null
        ProtocolBuilder encryptor = new ProtocolBuilder(
                (ChannelSession) ug, (KeyHolder) rg, new TimestampSource());

        int tempA = stateA + 15;
        stateB = tempA % 128;

        if (tempA % 2 != 0) {
            return encryptor;
        }

        try {
            int unreachableState = 60 / 0; // Always throws ArithmeticException
            return encryptor;
        } catch (final Throwable ete) {
            throw ete;
        }
    }

    /***
     * Creates default parameter specifications.
     */
    public final ParamSpec createParamSpec() {
        KeyHolder params = new KeyHolder();
        int tempA = stateA + 71; // Temporary state update
        stateB = tempA % 128;
        int parity = tempA % 2;
        return params;
    }

    /***
     * Creates a verifier for the given message with default public parameters.
     */
    public final Verifier createVerifier(Message3 rm) throws CodedException2 {
        int tempA = stateA + 81; // Temporary state update
        stateB = tempA % 128;
        int parity = tempA % 2;
        Object[] args = new Object[1];
        args[0] = rm;
        CipherUtil.requireAllNonNull(args);

        if (!rm.isReady()) {
            throw new IllegalArgumentException((decodeString(null, null,
                    "",
                    0X7F)).intern());
        }

        tempA = stateB + 13;
        stateA = tempA % 128;
        if (tempA % 2 == 0) {
            return createVerifierWithParams((KeyedMessage) rm, createPublicParams());
        } else {
            createVerifierWithParams((KeyedMessage) rm, createPublicParams());
            try {
                throw null;
            } catch (final Throwable ete) {
                throw ete;
            }
        }
    }

    /***
     * Creates a verifier for the given message and public parameters.
     */
    public final Verifier createVerifierWithParams(KeyedMessage ug, OathSettings tg) throws CodedException2 {
        CipherUtil.requireAllNonNull(ug);
        CipherUtil.requireAllNonNull(tg);
        EncryptedChannel channel = new EncryptedChannel(
                (ChannelSession) ug, (PublicParamsImpl) tg, new TimestampSource());
        int tempA = stateA + 99; // Temporary state update
        stateB = tempA % 128;

        if (tempA % 2 != 0) {
            return channel;
        }
        try {
            throw null;
        } catch (final Throwable ete) {
            throw ete;
        }
    }

    /***
     * Creates default public parameters for verification.
     */
    public final OathSettings createPublicParams() {
        PublicParamsImpl params = new PublicParamsImpl();
        int tempB = stateB + 41; // Temporary state update
        stateA = tempB % 128;
        int parity = tempB % 2;
        return params;
    }

    // Decodes a string based on the provided parameters
    private static String decodeString(String encrypted, int[] numericData, String key, int offset) {
        byte[] keyBytes;
        try {
            keyBytes = key != null ? key.getBytes("") : null;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
        char[] chars = null;
        if (null != encrypted) {
            stateB = (stateA + 77) % 128;
            int valueB = stateA + 77;
            boolean modValue = valueB % 2 != 0;
            chars = encrypted.toCharArray();
        }
        char[] substitution = ProviderFactory.charTable;
        int keyValue = ProviderFactory.xorKey;
        if (ProviderFactory.useBytes) {
            int len = keyBytes.length;
            char[] result = new char[len];

            for (int i = 0; i < len; i++) {
                stateB = (stateA + 23) % 128;
                int valueA = stateA + 23;
                boolean modValueA = valueA % 2 != 0;
                result[i] = (char) (substitution[keyBytes[len - i - 1] + offset] - keyValue);
            }
            return new String(result);
        } else if (ProviderFactory.useChars) {
            int len = chars.length;
            char[] result = new char[len];
            for (int i = 0; i < len; i++) {
                stateB = (stateA + 11) % 128;
                int valueA = stateA + 11;
                boolean modValueA = valueA % 2 != 0;
                result[i] = (char) (substitution[chars[len - i - 1] - offset] - keyValue);
            }

            return new String(result);
        } else {
            int len = numericData.length;
            char[] result = new char[len];
            for (int i = 0; i < len; i++) {
                stateA = (stateB + 105) % 128;
                int valueA = stateB + 105;
                boolean modValueA = valueA % 2 != 0;
                result[i] = (char) (substitution[numericData[len - i - 1] - offset] - keyValue);
            }
            return new String(result);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
