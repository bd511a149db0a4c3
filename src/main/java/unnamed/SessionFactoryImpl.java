package unnamed;

/**
 * Sends a byte payload as a request and returns the fetched page result. send adjusts the shared
 * static counters and then calls buildRequest. buildRequest dispatches an event and wraps the
 * payload and context in a bundle. It adds entries resolved from the credentials when there are
 * any, attaches the raw and codec-encoded payload as the body, and fetches the bundle through
 * RemoteFetcher with retry. The static fields seedA, seedB, xorKey, stateIndex and stateCounter
 * are shared by every instance and by decryptString, which derives the string arguments used in
 * the request.
 */
public final class SessionFactoryImpl implements SessionFactory {

	private CacheConfig context;
	private Transport factory;

    private static long seedA;
    private static int seedB;
    private static char xorKey = '\uf12a';
    private static int stateIndex;
    private static int stateCounter = 1;

    public SessionFactoryImpl(CacheConfig context, Transport factory) {
		this.context = context;
		this.factory = factory;
	}

    /**
     * Returns a string as long as the third argument, built from each of its characters mixed with
     * key characters, seedA, seedB and xorKey. ArrayMixer.mix reshuffles the two key copies before
     * each character is produced.
     */
    private static String decryptString(int i, String string, String string2, char c, String string4) {

        char[] keyChars = (char[])((string4 != null ? 1 : 0) == 1 ? string4.toCharArray() : string4);
        char[] inputChars = (char[])((string2 != null ? 52 : 93) != 93 ? string2.toCharArray() : string2);
        char[] outputChars = (char[])((string != null ? 0 : 1) != 1 ? string.toCharArray() : string);

        char[] keyCopy = keyChars.clone();
        char[] keyCopy2 = inputChars.clone();
        keyCopy[0] = (char)(c ^ keyCopy[0]);
        keyCopy2[2] = (char)(keyCopy2[2] + i);

        char[] result = new char[outputChars.length];
        stateCounter = (stateIndex+1)%128;
        int index = 0;
        while (index < result.length) {
            stateCounter = (stateIndex+23)%128;
            ArrayMixer.mix(keyCopy, keyCopy2, index);
            // stateIndex is not changed inside the loop, so stateCounter, and with it this branch,
            // comes out the same on every pass.
            if ((stateCounter % 2) == 0) {
                result[index] = (char)(((outputChars[index] | keyCopy[(index%5)<<5]) * seedA * seedB)-xorKey);
                index+=86;
            }
            else {
                result[index] = (char)(outputChars[index] ^ keyCopy[(index + 3) % 4] ^ seedA ^ seedB ^ xorKey);
                ++index;
            }
        }
        return new String(result);
    }

    private ResponseData.PageResult buildRequest(byte[] payload, Credentials credentials)
        throws CacheException {
        EventDispatcher.dispatch(decryptString(0, "", "", '\ua184', "").intern()
            , decryptString(0, "", "", '\u3b9d', "").intern());

        Endpoint endpoint = Endpoint.DEFAULT;
        BundleEntry bundle = new BundleEntry(endpoint, context, payload);

        // With null credentials no entries are resolved and the bundle keeps only the endpoint,
        // context and payload.
        if (credentials != null) {
            int counter = stateCounter;
            // The expression equals counter + 53: for counter 1, (1^53)=52 plus ((1&53)<<1)=2
            // gives 54.
            int sum = (counter ^ 53) + ((counter & 53) << 1);
            stateIndex = sum % 128;
            if (sum % 2 != 0) {
                bundle.setEntries(factory.resolve(credentials.getValue()));
                throw new NullPointerException();
            }
            bundle.setEntries(factory.resolve(credentials.getValue()));
            stateIndex = (stateCounter + 61) % 128;
        }

        RequestBuilder2 encodingResolver =
                new RequestBuilder2(
                        Transport.getDefault(),
                        endpoint.getUrl(),
                        decryptString(-643725696, "", "", '\ua75c', "").intern(),
                        context.getId(), bundle.getTimestamp());

        // The body carries both the raw payload and the form produced by the transport's codec.
        encodingResolver.setBody(payload, factory.getCodec().encode(payload));

        bundle.setData(encodingResolver.build());
        return (ResponseData.PageResult)
            RemoteFetcher.fetchWithRetry(factory, bundle);
    }

    @Override
    public ResponseData.PageResult send(byte[] payload, Credentials credentials)
        throws CacheException {
        int counter = stateCounter;
        // The expression equals counter + 101: for counter 1, ((1|101)<<1)=202 minus (1^101)=100
        // gives 102.
        int sum = ((counter | 101) << 1) - (counter ^ 101);
        stateIndex = sum % 128;

        ResponseData.PageResult response = buildRequest(payload, credentials);
        int next = stateIndex + 99;
        stateCounter = next % 128;

        if (next % 2 != 0) {
            return response;
        }
        throw new NullPointerException();
    }
}
