/*
 * Sends a request built from a ProvisioningSession to the session's URL through an HttpClient and
 * turns the reply into a CipherResult, using the RequestBuilder chosen for the session's protocol
 * version. execute is the entry point: it calls fetch, turns a ProcessingException4 into a
 * WrappedException whose message is read reflectively, and runs ResourceHelper.teardown on every
 * exit. fetch sends the raw key for protocol V5 and a Codec3-encoded request otherwise, rejects a
 * reply of another protocol version, and clears the key, body and blob on both success and
 * failure. Two static counters are advanced by arithmetic at almost every step and shared by all
 * instances; decode and decodeText build message strings from stored data.
 */
package unnamed;

import java.net.URL;

/**
 * Fetches a provisioning response over HTTP and turns it into a {@link CipherResult}.
 */
public class SecureHttpFetcher implements Session3 {

    private ProvisioningSession config = null;
    private HttpClient connector = null;
    /**
     * Handed unchanged to RequestBuilder.buildKey through fetch's parameter.
     */
    private RandomSource listener = null;
    /**
     * Passed to RequestBuilders.create; unlike the other three arguments, the constructor does not
     * pass it to Checks.notNull, so it may be null.
     */
    private String tag = null;

    public SecureHttpFetcher(ProvisioningSession config, HttpClient connector, RandomSource listener, String tag) {
        Checks.notNull(config);
        Checks.notNull(connector);
        Checks.notNull(listener);
        this.config = config;
        this.connector = connector;
        this.listener = listener;
        this.tag = tag;
    }

    /**
     * Assigned by initTables from the static initializer and read only by decodeText.
     */
    private static byte[] table = null;
    private static int seed;
    // Obfuscation counters; their parity decides which branch is taken.
    private static int pathCounter;
    private static int stepCounter;
    /**
     * The four key chars go to Encodings.decodeUtf16 for every pair in decode, in the order first,
     * second, third, fourth.
     */
    private static char fourthKey;
    private static char secondKey;
    private static char firstKey;
    private static char thirdKey;

    static {
        // Runs first, so table is set before any decodeText call can read it.
        initTables();
        pathCounter = 0;
        stepCounter = 1;
        fourthKey = '\u2805';
        secondKey = '\u40b0';
        firstKey = '\u2914';
        thirdKey = '\u0789';
    }

    private static void initTables() {
        table = new byte[]{};
        seed = 79;
    }

    /**
     * offset picks the starting table index 3 - 3*offset, count the output length 10 - 4*count,
     * and step the first byte 103 - 3*step; with all three 0 the output is 10 bytes long.
     */
    private static String decodeText(short offset, byte step, short count) {
        byte[] dict = table;
        int index = 3 - offset * 3;
        int length = 10 - count * 4;
        int value = 103 - step * 3;
        byte[] bufHolder = new byte[length];
        int last = length - 1;
        int k;
        if (dict == null) {
            k = 0;
            value = value + index - 7;
        } else {
            k = 0;
        }
        // Writes the current value, then moves to the next table entry and adds it minus 7,
        // stopping once the last slot is written.
        while (true) {
            bufHolder[k] = (byte) value;
            if (k == last) {
                // This constructor turns each byte b into the char (0 << 8) | (b & 0xff), so every
                // char lies in 0..255.
                return new String(bufHolder, 0);
            }
            k++;
            index++;
            value = value + dict[index] - 7;
        }
    }

    @Override
    public CipherResult execute() throws FetchException, AlreadyLoadedException, CryptoException2 {
        int current = stepCounter;
        // XOR plus the doubled AND equals current + 0x3b; with the initial stepCounter of 1 this
        // is 60, which is even, so direct is 1 and the fetch result is returned.
        int next = (current ^ 0x3b) + ((current & 0x3b) << 1);
        pathCounter = next % 128;
        int direct = next % 2 != 0 ? 0 : 1;
        CipherResult result;
        // The labelled block lets the direct path leave with result assigned, while every other
        // way out of it throws.
        fetched: {
            try {
                if (direct == 1) {
                    result = fetch(this.connector, this.listener);
                    break fetched;
                }
                fetch(this.connector, this.listener);
            } catch (ProcessingException4 e) {
                String message;
                try {
                    Class type = ProcessingException4.class;
                    byte zero = (byte) 0;
                    byte zeroCopy = (byte) zero;
                    // Looks up a public no-argument method of ProcessingException4 by a name from
                    // decodeText, calls it on the caught exception and uses its String result as
                    // the message.
                    message = (String) type.getMethod(decodeText(zero, zeroCopy, (byte) zeroCopy), (Class[]) null)
                            .invoke(e, (Object[]) null);
                } catch (Throwable reflectionError) {
                    // Method.invoke wraps the callee's failure, so the cause, when present, is
                    // rethrown instead of the wrapper.
                    Throwable cause = reflectionError.getCause();
                    if (cause != null) {
                        throw rethrow(cause);
                    }
                    throw rethrow(reflectionError);
                }
                Object[] args = new Object[0];
                // Keeps the caught exception and the message, with an empty argument array.
                throw new WrappedException(e, message, args);
            } finally {
                // Runs whether fetch returned or threw, before execute returns or propagates.
                ResourceHelper.teardown();
            }
            throw null;
        }
        int last = stepCounter;
        int shared = last & 0x57;
        // Simplifies to last + 0x57; with last = 1 this gives 88.
        int exitStep = ((last | 0x57) & ~shared) - ~-(-(shared << 1)) - 1;
        pathCounter = exitStep % 128;
        if (exitStep % 2 != 0) {
            int trap = 47 / 0;
            return result;
        }
        return result;
    }

    private static String decode(String text) {
        char[] chars = null;
        if (text != null) {
            // Each call moves stepCounter to pathCounter + 113 modulo 128, then every pair adds 45
            // and 43 to the counters in turn.
            int next = pathCounter + 113;
            stepCounter = next % 128;
            int nextParity = next % 2;
            chars = text.toCharArray();
        }
        char[] decoded = new char[chars.length];
        char[] pair = new char[2];
        int i = 0;
        // Chars are taken two at a time, so text needs an even length; each pair is transformed in
        // place and copied back to the same two positions of decoded.
        while (i < chars.length) {
            int before = stepCounter + 45;
            pathCounter = before % 128;
            int beforeParity = before % 2;
            pair[0] = chars[i];
            int second = i + 1;
            pair[1] = chars[second];
            Encodings.decodeUtf16(pair, firstKey, secondKey, thirdKey, fourthKey);
            decoded[i] = pair[0];
            decoded[second] = pair[1];
            i += 2;
            int after = pathCounter + 43;
            stepCounter = after % 128;
            int afterParity = after % 2;
        }
        // The first decoded char gives the length of the result, taken from the chars after it; a
        // first char of 5 yields decoded[1] to decoded[5].
        char l = decoded[0];
        String s = new String(decoded, 1, l);
        return s;
    }

    /**
     * Builds the request key, sends it to the configured URL and parses the response.
     * @param connector A {@code HttpClient} to send the request with
     * @param listener A {@code RandomSource} passed on to the key builder
     */
    private CipherResult fetch(HttpClient connector, RandomSource listener)
            throws ProcessingException4, FetchException, AlreadyLoadedException, CryptoException2 {
        // stepCounter + 77, stored only in pathCounter.
        int entry = stepCounter + 79 - 1 - 1;
        pathCounter = entry % 128;
        int entryParity = entry % 2;
        // While the Registry timer is active, fetch stops before building a key or sending
        // anything, with a ConfigException carrying a decoded message.
        if (Registry.getTimer().isActive()) {
            String charSeq = decode("");
            throw new ConfigException(charSeq.intern());
        }
        // Declared outside the try so the catch block can clear whichever of them were already
        // created.
        EncodedKey key = null;
        EncodedText body = null;
        SecureBlob fetchedBlob = null;
        CipherResult result;
        try {
            // The same builder later parses the response, so key building and parsing follow one
            // protocol version.
            RequestBuilder builder = RequestBuilders.create(config.getProtocolVersion(), connector, this.tag);
            key = builder.buildKey(config.getSpec(), config.getUserAgent(),
              config.getSecret(), config.getPublicKey(), listener);
            config.getSpec();
            URL fetchUrl = config.getUrl();
            int step;
            // V5 posts the raw encoded key and wraps the reply bytes in a SecureBlob with status
            // 200 and the session's version; other versions send a Codec3-encoded request that
            // includes the realm and parse the blob from the reply text.
            if (ProtocolVersion2.PROVISIONING_PROTOCOL_V5.getVersion() == config.getProtocolVersion()) {
                body = connector.send(fetchUrl, key.getEncoded());
                fetchedBlob = new SecureBlob(200, null, body.toByteArray(),
                  config.getProtocolVersion());
                int before = pathCounter;
                int shared = before & 0x43;
                int distinct = (before | 0x43) & ~shared;
                int carry = shared << 1;
                // Works out to pathCounter + 0x43, for example 1 + 67 = 68.
                step = (distinct & carry) + (distinct | carry);
            } else {
                int before = pathCounter;
                int shared = before & 0x13;
                int merged = before ^ 0x13 | shared;
                // Equals before + 0x13; the later step in this branch is likewise pathCounter +
                // 0x13.
                int sum = ((shared | merged) << 1) - (merged ^ shared);
                stepCounter = sum % 128;
                int sumParity = sum % 2;
                body = connector.sendEncoded(fetchUrl, Codec3.encodeRequest(config.getProtocolVersion(),
                  config.getRealm(), key.getEncoded()));
                fetchedBlob = Codec3.parseBlob(body.toString());
                int after = pathCounter;
                int distinct = after & ~0x13 | ~after & 0x13;
                int carry = -(-((after & 0x13) << 1));
                step = ((distinct | carry) << 1) - (carry ^ distinct);
            }
            stepCounter = step % 128;
            int stepParity = step % 2;
            // A blob whose protocol version differs from the session's is rejected before
            // parseResponse sees it.
            if (fetchedBlob.getProtocolVersion() != config.getProtocolVersion()) {
                String astaName = decode("");
                throw new WrappedException(astaName.intern());
            }
            result = builder.parseResponse(key, fetchedBlob);
        } catch (Throwable th) {
            if (key != null) {
                key.clear();
                int next = pathCounter + 89 - 1 - 1;
                stepCounter = next % 128;
                int nextParity = next % 2;
            }
            if (body != null) {
                int before = pathCounter;
                int sum = (before & 0x2f) + (before | 0x2f);
                stepCounter = sum % 128;
                int sumParity = sum % 2;
                body.clear();
                int after = stepCounter;
                int doubled = (after ^ 0xb | after & 0xb) << 1;
                int negated = -(~after & 0xb | after & ~0xb);
                int total = ((doubled | negated) << 1) - (negated ^ doubled);
                pathCounter = total % 128;
                int totalParity = total % 2;
            }
            if (fetchedBlob != null) {
                int before = stepCounter;
                int distinct = before & ~0x69 | ~before & 0x69;
                int carry = -(-((before & 0x69) << 1));
                int sum = (distinct & carry) + (carry | distinct);
                pathCounter = sum % 128;
                int sumParity = sum % 2;
                fetchedBlob.clear();
                int after = pathCounter;
                int shared = after & 0x4d;
                int total = shared - ~(after ^ 0x4d | shared) - 1;
                stepCounter = total % 128;
                int totalParity = total % 2;
            }
            config.getSpec();
            throw th;
        }
        // The key is cleared only after parseResponse has used it.
        if (key != null) {
            int before = pathCounter;
            int sum = ((before ^ 0x29 | before & 0x29) << 1) - ~-(~before & 0x29 | before & ~0x29) - 1;
            stepCounter = sum % 128;
            int sumParity = sum % 2;
            key.clear();
            int after = pathCounter;
            int distinct = after & ~0x29 | ~after & 0x29;
            int carry = (after & 0x29) << 1;
            int total = (distinct & carry) + (carry | distinct);
            stepCounter = total % 128;
            int totalParity = total % 2;
        }
        int current = stepCounter;
        int shared = current & 0x63;
        int merged = current ^ 0x63 | shared;
        int sum = ((shared | merged) << 1) - (merged ^ shared);
        pathCounter = sum % 128;
        int sumParity = sum % 2;
        // No null check is needed: both branches of the try assign body and fetchedBlob before
        // this point is reached.
        body.clear();
        int afterBody = pathCounter;
        int bodyStep = (afterBody & 0x1a) + (afterBody | 0x1a) - 1;
        stepCounter = bodyStep % 128;
        int bodyParity = bodyStep % 2;
        int beforeBlob = pathCounter;
        int blobShared = beforeBlob & 0x67;
        int blobMerged = -(-(beforeBlob | 0x67));
        int blobStep = (blobShared ^ blobMerged) + ((blobMerged & blobShared) << 1);
        stepCounter = blobStep % 128;
        int blobParity = blobStep % 2;
        fetchedBlob.clear();
        int afterBlob = stepCounter + 7 - 1;
        int specStep = ((afterBlob | 0xffffffff) << 1) - ~afterBlob;
        pathCounter = specStep % 128;
        int specParity = specStep % 2;
        config.getSpec();
        int last = stepCounter;
        int lastShared = last & 0x7b;
        int lastMerged = -(-(last ^ 0x7b | lastShared));
        // Simplifies to last + 0x7b, so result is returned only when stepCounter is odd; for
        // example 1 + 123 = 124.
        int exitStep = ((lastShared | lastMerged) << 1) - (lastMerged ^ lastShared);
        pathCounter = exitStep % 128;
        if (exitStep % 2 == 0) {
            return result;
        }
        throw null;
    }

    // Throws the given throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at run time, so a checked exception passes through without wrapping;
        // the RuntimeException return type lets callers write throw rethrow(x) so the compiler
        // sees the path end.
        throw (T) thrown;
    }
}
