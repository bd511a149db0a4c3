/*
 * Sends two kinds of remote requests through a Transport and a CacheConfig. Page fetches go
 * through executeRequest, which feeds the payload to the transport, builds a PRIMARY-endpoint
 * BundleEntry, optionally encrypts a credential token into it, signs it with prepareRequest,
 * fetches it with RemoteFetcher.fetchWithRetry and may sign and fetch once more. Body requests go
 * through buildAndExecute, which builds a SECONDARY-endpoint bundle whose payload layout depends
 * on the Auth.AuthType. The async variants validate the callback, hand the work to the transport's
 * executor and report through onSuccess or onFailure. Every method also advances the two static
 * counters, which are shared by all instances and executor threads.
 */
package unnamed;

import java.util.List;

/**
 * Builds, signs and sends requests through the transport, either on the
 * calling thread or on the transport's executor.
 */
public final class RequestHandler implements RequestDispatcher {

    /**
     * Subtracted from every character that decodeString produces, after the shift is added; it is
     * static and non-final, so a change affects every later decode.
     */
    private static int decodeOffset = 14;
    // Step counters advanced on every call; their parity picks the branch taken.
    private static int lastState;
    /**
     * Both counters stay in 0..127 because each update stores a non-negative sum modulo 128; for
     * example currentState 100 plus 43 in decodeString gives 143, stored as 15.
     */
    private static int currentState = 1;

    /**
     * Supplies the base URL, secret, region and timeout that the builders read; it is never
     * reassigned after construction.
     */
    private CacheConfig clientConfig;
    /**
     * The transport does several jobs here: signing, token encryption, reset/update before a page
     * request, the retry decision and the executor that runs the async tasks.
     */
    private Transport cryptoEngine;

    /**
     * Stores both collaborators without checks; every request path dereferences them, so a null
     * argument only fails when the first request is made.
     */
    public RequestHandler(final CacheConfig clientConfig,
                          final Transport cryptoEngine) {
        this.clientConfig = clientConfig;
        this.cryptoEngine = cryptoEngine;
    }

    /**
     * Turns an already prepared bundle into a signed request: it builds the request line from the
     * default transport type, the PRIMARY path, a decoded path segment, the base URL and the
     * bundle's own timestamp. executeRequest calls it before each fetch, after the token has been
     * set, and again before the retry.
     */
    private void prepareRequest(final byte[] data, final BundleEntry bundle)
            throws CacheException {

        final RequestBuilder2 builder = new RequestBuilder2(
                Transport.getDefaultType(),
                Endpoint.PRIMARY.getPath(),
                decodeString(91, 1, "", true, 5).intern(),
                clientConfig.getBaseUrl(),
                bundle.getTimestamp()
        );

        // The signer receives only the raw payload bytes, not the token or the URL, and the same
        // bytes travel with their signature in attachSignature.
        final byte[] hashValue = cryptoEngine.getSigner().sign(data);
        builder.attachSignature(data, hashValue);
        // Overwrites any data the bundle held, which is why the retry in executeRequest can reuse
        // the same bundle.
        bundle.setData(builder.build());
        int step = lastState + 81;
        currentState = step % 128;
        if (step % 2 != 0) {
            return;
        }
        throw null;
    }

    /**
     * Static entry point that the executor task in fetchAsyncWithOptions calls to reach the
     * private executeRequest with a given handler instance; it returns that method's result
     * unchanged.
     */
    static Responses.PageResult accessExecuteRequest(final RequestHandler handler,
                                                     final byte[] data,
                                                     final Credentials credentials)
            throws CacheException {
        int step = currentState + 5;
        lastState = step % 128;
        int parity = step % 2;
        Responses.PageResult result = handler.executeRequest(data, credentials);
        int last = lastState;
        // (a ^ b) + ((a & b) << 1) is plain addition: with last = 10 and 0x53 = 83, 10 ^ 83 = 89
        // and (10 & 83) << 1 = 4, giving 93 = 10 + 83.
        int next = (last ^ 0x53) + ((last & 0x53) << 1);
        currentState = next % 128;
        if (next % 2 != 0) {
            return result;
        }
        throw null;
    }

    /**
     * Runs one page request synchronously and returns the parsed PageResult; the public fetch
     * methods and the async task all end up here.
     */
    private Responses.PageResult executeRequest(final byte[] requestPayload,
                                                final Credentials requestCredentials)
            throws CacheException {
        int last = lastState;
        int step = (last ^ 0xd) + ((last & 0xd) << 1);
        currentState = step % 128;
        int parity = step % 2;
        Logger3.log(decodeString(110, 3, "", false, 15).intern(),
                decodeString(112, 12, "", false, 28).intern());
        // An empty payload is rejected before the transport is touched; callers of fetch see the
        // IllegalArgumentException directly, while the async task turns it into a CacheException
        // for the callback.
        if (ByteUtil.isEmpty(requestPayload)) {
            throw new IllegalArgumentException(decodeString(108, 41, "", true, 48).intern());
        }
        // reset comes before update, so each request starts the transport from its reset point
        // before the payload bytes are fed in.
        cryptoEngine.reset();
        cryptoEngine.update(requestPayload);
        // The bundle carries the PRIMARY endpoint, the config and the payload; the same bundle
        // object is signed and fetched, and reused for the retry.
        BundleEntry bundle = new BundleEntry(Endpoint.PRIMARY, clientConfig, requestPayload);
        // Only when credentials are given is their token encrypted into the bundle's entries;
        // fetch and fetchAsync pass null, so their bundles carry no entries.
        if (requestCredentials != null) {
            int credentialStep = lastState + 39;
            currentState = credentialStep % 128;
            if (credentialStep % 2 == 0) {
                bundle.setEntries(cryptoEngine.encrypt(requestCredentials.getToken()));
                throw null;
            }
            bundle.setEntries(cryptoEngine.encrypt(requestCredentials.getToken()));
            int lastAfter = lastState;
            // (a & b) + (a | b) is also addition: with lastAfter = 5 and 0x13 = 19, 5 & 19 = 1 and
            // 5 | 19 = 23, giving 24.
            int afterStep = (lastAfter & 0x13) + (lastAfter | 0x13);
            currentState = afterStep % 128;
            int afterParity = afterStep % 2;
        }
        // Signing happens after the entries are set, so the built request includes the encrypted
        // token.
        prepareRequest(requestPayload, bundle);
        Responses.PageResult result = (Responses.PageResult) RemoteFetcher.fetchWithRetry(cryptoEngine, bundle);
        // The transport decides from the first result, the payload and the credentials whether to
        // try again; there is at most one retry, and its result replaces the first one whatever it
        // contains.
        if (cryptoEngine.shouldRetry(result, requestPayload, requestCredentials)) {
            int current = currentState;
            int retryStep = (current ^ 0x3d) + ((current & 0x3d) << 1);
            lastState = retryStep % 128;
            int retryParity = retryStep % 2;
            prepareRequest(requestPayload, bundle);
            result = (Responses.PageResult) RemoteFetcher.fetchWithRetry(cryptoEngine, bundle);
            int afterRetry = currentState + 109;
            lastState = afterRetry % 128;
            int afterRetryParity = afterRetry % 2;
        }
        int current = currentState;
        int finalStep = (current ^ 0x57) + ((current & 0x57) << 1);
        lastState = finalStep % 128;
        int finalParity = finalStep % 2;
        return result;
    }

    /**
     * Static entry point used by the executor task in dispatchWithOptions to call the private
     * buildAndExecute on the outer handler.
     */
    static Responses.ResponseBody2 accessBuildAndExecute(final RequestHandler handler,
                                                         final Auth.AuthType mode,
                                                         final byte[] payload,
                                                         final byte[] signature,
                                                         final List<String> headers,
                                                         final Credentials auth)
            throws CacheException {
        int last = lastState;
        // Same addition identity as elsewhere, here adding 0x6b (107) to lastState before the
        // modulo.
        int step = (last & 0x6b) + (last | 0x6b);
        currentState = step % 128;
        int parity = step % 2;
        Responses.ResponseBody2 response = handler.buildAndExecute(mode, payload, signature, headers, auth);
        int current = currentState;
        int next = (current ^ 0x5d) + ((current & 0x5d) << 1);
        lastState = next % 128;
        if (next % 2 == 0) {
            return response;
        }
        int divisor = 5 / 0;
        return response;
    }

    /**
     * Decodes a string: shifts each char, subtracts the offset, then optionally
     * rotates and reverses the result.
     */
    private static String decodeString(int shift, int rotation, String source, boolean reverse, int length) {
        Object fallback = source;
        int step = currentState + 43;
        lastState = step % 128;
        if (step % 2 == 0) {
            char[] chars = (char[]) (source != null ? source.toCharArray() : fallback);
            char[] decoded = new char[length];
            int next = currentState + 17;
            lastState = next % 128;
            int nextParity = next % 2;
            int reverseIndex = 0;
            int index = 0;
            while (index < length) {
                int loopStep = currentState + 109;
                lastState = loopStep % 128;
                if (loopStep % 2 != 0) {
                    decoded[index] = (char) ((decoded[index] = (char) (chars[index] * shift)) - decodeOffset);
                    index += 67;
                    continue;
                }
                // Each output char is the source char plus shift, minus decodeOffset, narrowed to
                // char; for example a source char of 100 with shift 5 and offset 14 gives 91.
                decoded[index] = (char) ((decoded[index] = (char) (chars[index] + shift)) - decodeOffset);
                index++;
            }
            // Left rotation by rotation places: with length 5 and rotation 2, "abcde" becomes
            // "cdeab"; rotation must not exceed length, or remaining goes negative and arraycopy
            // throws.
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(decoded, 0, copy, 0, length);
                int remaining = length - rotation;
                // The copy is needed because both moves read from the pre-rotation array; copying
                // within decoded would overwrite characters before they are moved.
                System.arraycopy(copy, 0, decoded, remaining, rotation);
                System.arraycopy(copy, rotation, decoded, 0, remaining);
            }
            // Reversal runs after the rotation, so "cdeab" from the example above would end as
            // "baedc".
            if (reverse) {
                char[] reversed = new char[length];
                for (; reverseIndex < length; reverseIndex++) {
                    int reverseStep = lastState + 87;
                    currentState = reverseStep % 128;
                    int reverseParity = reverseStep % 2;
                    reversed[reverseIndex] = decoded[length - reverseIndex - 1];
                }
                decoded = reversed;
            }
            return new String(decoded);
        }
        throw null;
    }

    /**
     * Builds and sends one body request on the SECONDARY endpoint and returns the response without
     * a retry check. Unlike executeRequest, the transport is reset but never fed the payload, and
     * the bundle is created without it; the payload only reaches the request through addPayload.
     */
    private Responses.ResponseBody2 buildAndExecute(final Auth.AuthType mode,
                                                    final byte[] payload,
                                                    final byte[] signature,
                                                    final List<String> headers,
                                                    final Credentials auth)
            throws CacheException {
        int current = currentState;
        int step = (current ^ 9) + ((current & 9) << 1);
        lastState = step % 128;
        int parity = step % 2;
        Logger3.log(decodeString(110, 3, "", false, 15).intern(),
                decodeString(111, 5, "", false, 26).intern());
        if (mode != null) {
            int modeStep = currentState + 45;
            lastState = modeStep % 128;
            boolean payloadEmpty;
            if (modeStep % 2 != 0) {
                payloadEmpty = ByteUtil.isEmpty(payload);
                int divisor = 31 / 0;
            } else {
                payloadEmpty = ByteUtil.isEmpty(payload);
            }
            // Both byte arrays must be non-empty; a null mode or an empty payload or signature
            // falls through to the IllegalArgumentException at the end of the method.
            if (!payloadEmpty && !ByteUtil.isEmpty(signature)) {
                cryptoEngine.reset();
                final Endpoint endpoint = Endpoint.SECONDARY;
                // Only the endpoint and the config go into this bundle; the request body is set
                // later by builder.build().
                final BundleEntry bundle = new BundleEntry(endpoint, clientConfig);
                if (auth != null) {
                    int authStep = currentState + 50 - 1;
                    lastState = authStep % 128;
                    if (authStep % 2 != 0) {
                        bundle.setEntries(cryptoEngine.encrypt(auth.getToken()));
                        throw null;
                    }
                    bundle.setEntries(cryptoEngine.encrypt(auth.getToken()));
                }
                // The path segment comes from the mode itself, and the timestamp from the new
                // bundle, so the two stay consistent in the built request.
                RequestBuilder2 builder = new RequestBuilder2(Transport.getDefaultType(), endpoint.getPath(),
                        mode.getPath(), clientConfig.getBaseUrl(), bundle.getTimestamp());
                // The config secret is handed to the builder here, whereas the page path uses the
                // transport signer instead.
                builder.setCredentialKey(clientConfig.getSecret());
                // PRIMARY puts the signature in the first slot and SECONDARY in the second; any
                // other AuthType value adds no payload at all, yet the request is still sent with
                // only headers.
                if (mode.equals(Auth.AuthType.PRIMARY)) {
                    int primaryStep = lastState + 29;
                    currentState = primaryStep % 128;
                    boolean evenStep = primaryStep % 2 == 0;
                    builder.addPayload(signature, null, payload);
                    if (evenStep) {
                        int divisor = 12 / 0;
                    }
                    int last = lastState;
                    int afterStep = (last ^ 0x2b) + ((last & 0x2b) << 1);
                    currentState = afterStep % 128;
                    int afterParity = afterStep % 2;
                }
                if (mode.equals(Auth.AuthType.SECONDARY)) {
                    int secondaryStep = currentState + 25;
                    lastState = secondaryStep % 128;
                    int secondaryParity = secondaryStep % 2;
                    builder.addPayload(null, signature, payload);
                    if (secondaryParity != 0) {
                        throw null;
                    }
                    int afterStep = currentState + 3;
                    lastState = afterStep % 128;
                    int afterParity = afterStep % 2;
                }
                // Region, timeout and the caller's header list are added after the payload, just
                // before the request is built into the bundle.
                builder.addHeaders(clientConfig.getRegion(), clientConfig.getTimeout(), headers);
                bundle.setData(builder.build());
                // The response is cast to ResponseBody2; a different result type from the fetcher
                // would surface here as a ClassCastException.
                return (Responses.ResponseBody2) RemoteFetcher.fetchWithRetry(this.cryptoEngine, bundle);
            }
        }
        // Reached for a null mode or an empty payload or signature; the message is the same
        // decoded text that executeRequest uses for an empty payload.
        throw new IllegalArgumentException(decodeString(108, 41, "", true, 48).intern());
    }

    /**
     * Synchronous body request with no credentials, so no encrypted token is added to the bundle.
     */
    @Override
    public Responses.ResponseBody2 process(final Auth.AuthType operationType,
                                           final byte[] data,
                                           final byte[] signature,
                                           final List<String> headers)
            throws CacheException {
        int last = lastState;
        // ((a | b) << 1) - (a ^ b) is addition too: with last = 3 and 0x15 = 21, (23 << 1) - 22 =
        // 24.
        int step = ((last | 0x15) << 1) - (last ^ 0x15);
        currentState = step % 128;
        int parity = step % 2;
        Responses.ResponseBody2 response = buildAndExecute(operationType, data, signature, headers, null);
        int lastAfter = lastState;
        int next = ((lastAfter | 0x67) << 1) - (lastAfter ^ 0x67);
        currentState = next % 128;
        int nextParity = next % 2;
        return response;
    }

    /**
     * Like process, but the options object is passed as the credentials whose token is encrypted
     * into the bundle.
     */
    @Override
    public Responses.ResponseBody2 processWithOptions(final Auth.AuthType operationType,
                                                      final byte[] data,
                                                      final byte[] signature,
                                                      final List<String> headers,
                                                      final Credentials options)
            throws CacheException {
        int current = currentState;
        int step = (current & 0x3f) + (current | 0x3f);
        lastState = step % 128;
        int parity = step % 2;
        Responses.ResponseBody2 response = buildAndExecute(operationType, data, signature, headers, options);
        int last = lastState;
        int next = ((last | 0x6f) << 1) - (last ^ 0x6f);
        currentState = next % 128;
        if (next % 2 != 0) {
            return response;
        }
        throw null;
    }

    /**
     * Synchronous page request without credentials; exceptions from executeRequest, including the
     * empty-payload IllegalArgumentException, propagate to the caller.
     */
    @Override
    public Responses.PageResult fetch(final byte[] data) throws CacheException {
        int current = currentState;
        int step = (current ^ 0x71) + ((current & 0x71) << 1);
        lastState = step % 128;
        if (step % 2 == 0) {
            Responses.PageResult result = executeRequest(data, null);
            int next = currentState + 43;
            lastState = next % 128;
            if (next % 2 == 0) {
                return result;
            }
            throw null;
        }
        executeRequest(data, null);
        throw null;
    }

    /**
     * The callback is checked on the calling thread, so a null callback fails before any work is
     * scheduled; the request then runs later on the transport's executor and this method returns
     * without waiting for it.
     */
    @Override
    public void fetchAsyncWithOptions(final byte[] data,
                                      final PageCallback callback,
                                      final Credentials credentials) {
        int current = currentState;
        int step = (current & 0x1b) + (current | 0x1b);
        lastState = step % 128;
        int parity = step % 2;
        if (parity == 0) {
            if (callback == null) {
                throw new IllegalArgumentException(decodeString(111, 10, "", true, 16).intern());
            }
            // The task captures data, callback and credentials from the enclosing call and the
            // outer handler through RequestHandler.this.
            this.cryptoEngine.getExecutor().execute(new Runnable() {
                // These static fields belong to the task class, so every task scheduled by this
                // method shares them across executor threads.
                private static byte[] byteTable = null;
                private static int tableSeed;
                private static int lowState;
                private static int highState;
                private static long xorKey;

                static {
                    initTables();
                    lowState = 0;
                    highState = 1;
                    xorKey = 1804554480481484107L;
                }

                // The first char is a seed and is not part of the output; each later char at index
                // i is XORed with i times the seed and with xorKey, then narrowed to char, so the
                // result is one char shorter than the input.
                private static String decodeXor(String s) {
                    Object value = s;
                    if (s != null) {
                        int step = lowState + 109;
                        highState = step % 128;
                        int parity = step % 2;
                        value = s.toCharArray();
                    }
                    char[] chars = (char[]) value;
                    char seed = chars[0];
                    char[] decoded = new char[chars.length - 1];
                    int step = highState + 71;
                    lowState = step % 128;
                    int parity = step % 2;
                    for (int index = 1; index < chars.length; index++) {
                        decoded[index - 1] = (char) (int) (chars[index] ^ index * seed ^ xorKey);
                    }
                    return new String(decoded);
                }

                // Builds size = count * 2 + 10 bytes, where each byte after the first adds the
                // next table entry minus 7 to the running value; the bytes become a String through
                // the high-byte constructor.
                private static String decodeBytes(short offset, int count, short start) {
                    int index = start + 4;
                    int value = offset * 2 + 103;
                    byte[] table = byteTable;
                    int size = count * 2 + 10;
                    byte[] bytes = new byte[size];
                    int position = -1;
                    int last = size - 1;
                    if (table == null) {
                        value = value + index - 7;
                        position = -1;
                    }
                    while (true) {
                        position++;
                        index++;
                        bytes[position] = (byte) value;
                        if (position == last) {
                            return new String(bytes, 0);
                        }
                        value = value + table[index] - 7;
                    }
                }

                // Run once from the static initializer before the counters and key are set.
                private static void initTables() {
                    byteTable = new byte[]{};
                    tableSeed = 40;
                }

                // Success goes straight to onSuccess; a CacheException or IllegalArgumentException
                // is turned into a new CacheException for onFailure. Any other throwable escapes
                // run through rethrow.
                @Override
                public void run() {
                    try {
                        int step = lowState + 71;
                        highState = step % 128;
                        boolean oddStep = step % 2 != 0;
                        done: {
                            succeeded: {
                                unexpected: {
                                    PageCallback target;
                                    CacheException failure;
                                    try {
                                        if (oddStep) {
                                            Logger3.log(decodeXor("").intern(), decodeXor("").intern());
                                            Responses.PageResult result =
                                                    RequestHandler.accessExecuteRequest(RequestHandler.this, data, credentials);
                                            callback.onSuccess(result);
                                            break succeeded;
                                        }
                                        Logger3.log(decodeXor("").intern(), decodeXor("").intern());
                                        Responses.PageResult result =
                                                RequestHandler.accessExecuteRequest(RequestHandler.this, data, credentials);
                                        callback.onSuccess(result);
                                        break unexpected;
                                    } catch (CacheException error) {
                                        target = callback;
                                        String message;
                                        try {
                                            Class<?> type = CacheException.class;
                                            byte offset = (byte) 0;
                                            byte count = (byte) offset;
                                            message = (String) type.getMethod(decodeBytes(offset, count, (byte) (count - 1)),
                                                    (Class<?>[]) null).invoke(error, (Object[]) null);
                                        } catch (Throwable reflectionError) {
                                            Throwable cause = reflectionError.getCause();
                                            if (cause != null) {
                                                throw cause;
                                            }
                                            throw reflectionError;
                                        }
                                        // The new exception gets the message text and an empty
                                        // argument array; the original exception is not attached
                                        // as a cause.
                                        failure = new CacheException(message, new Object[0]);
                                    } catch (IllegalArgumentException error) {
                                        target = callback;
                                        String message;
                                        try {
                                            Class<?> type = IllegalArgumentException.class;
                                            byte offset = (byte) 0;
                                            byte count = (byte) offset;
                                            message = (String) type.getMethod(decodeBytes(offset, count, (byte) (count - 1)),
                                                    (Class<?>[]) null).invoke(error, (Object[]) null);
                                        } catch (Throwable reflectionError) {
                                            Throwable cause = reflectionError.getCause();
                                            if (cause != null) {
                                                throw cause;
                                            }
                                            throw reflectionError;
                                        }
                                        failure = new CacheException(message, new Object[0]);
                                    }
                                    // onFailure runs only on the catch paths; the success branches
                                    // leave through the labeled breaks and skip it.
                                    target.onFailure(failure);
                                    break done;
                                }
                                throw null;
                            }
                            int next = highState + 76 - 1;
                            lowState = next % 128;
                            int nextParity = next % 2;
                        }
                        int low = lowState;
                        int finalStep = ((low | 0x69) << 1) - (low ^ 0x69);
                        highState = finalStep % 128;
                        if (finalStep % 2 != 0) {
                            return;
                        }
                        throw null;
                    } catch (Throwable undeclared) {
                        // Lets checked throwables escape run, which declares none.
                        throw rethrow(undeclared);
                    }
                }

                @SuppressWarnings("unchecked")
                private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                    throw (T) thrown;
                }
            });
            int next = currentState + 39;
            lastState = next % 128;
            if (next % 2 == 0) {
                return;
            }
            throw null;
        }
        throw null;
    }

    /**
     * Async page request without credentials; the null-callback check and the scheduling happen in
     * fetchAsyncWithOptions.
     */
    @Override
    public void fetchAsync(final byte[] data, final PageCallback callback) {
        int last = lastState;
        int step = ((last | 0x35) << 1) - (last ^ 0x35);
        currentState = step % 128;
        int parity = step % 2;
        fetchAsyncWithOptions(data, callback, null);
        int lastAfter = lastState;
        int next = (lastAfter & 0x63) + (lastAfter | 0x63);
        currentState = next % 128;
        if (next % 2 != 0) {
            return;
        }
        throw null;
    }

    /**
     * Async body request without credentials; all validation and scheduling happen in
     * dispatchWithOptions.
     */
    @Override
    public void dispatch(final Auth.AuthType operationType,
                         final byte[] compressedContent,
                         final byte[] checksum,
                         final List<String> headers,
                         final ResultCallback responseListener) {
        int step = lastState + 62 - 1;
        currentState = step % 128;
        int parity = step % 2;
        dispatchWithOptions(operationType, compressedContent, checksum, headers, responseListener, null);
        int last = lastState;
        int next = (last & 0x59) + (last | 0x59);
        currentState = next % 128;
        int nextParity = next % 2;
    }

    /**
     * Synchronous page request whose credentials, when non-null, are encrypted into the bundle by
     * executeRequest.
     */
    @Override
    public Responses.PageResult fetchWithOptions(final byte[] data, final Credentials credentials)
            throws CacheException {
        int current = currentState;
        int step = (current ^ 0x31) + ((current & 0x31) << 1);
        lastState = step % 128;
        int parity = step % 2;
        Responses.PageResult result = executeRequest(data, credentials);
        int last = lastState;
        int next = (last ^ 0x21) + ((last & 0x21) << 1);
        currentState = next % 128;
        int nextParity = next % 2;
        return result;
    }

    /**
     * The listener is checked on the calling thread before anything is scheduled; the work itself,
     * including the argument checks in buildAndExecute, runs later on the transport's executor.
     */
    @Override
    public void dispatchWithOptions(final Auth.AuthType operationType,
                                    final byte[] compressedContent,
                                    final byte[] checksum,
                                    final List<String> headers,
                                    final ResultCallback responseListener,
                                    final Credentials requestData) {
        int step = currentState + 44 - 1;
        lastState = step % 128;
        int parity = step % 2;
        if (responseListener == null) {
            throw new IllegalArgumentException(decodeString(111, 10, "", true, 16).intern());
        }
        // The task captures every argument and reaches buildAndExecute on the outer handler
        // through accessBuildAndExecute.
        this.cryptoEngine.getExecutor().execute(new Runnable() {
            private static byte[] byteTable = null;
            private static int tableSeed;
            private static int lowState;
            private static int highState;
            // The four char keys are passed to CharPairCipher.decode in the order first, second,
            // third, fourth, which differs from their declaration order.
            private static char fourthKey;
            private static char firstKey;
            private static char thirdKey;
            private static char secondKey;

            static {
                initTables();
                lowState = 0;
                highState = 1;
                fourthKey = '\u3d45';
                firstKey = '\ud1ab';
                thirdKey = '\u6f83';
                secondKey = '\u30c0';
            }

            // Input is decoded two chars at a time by CharPairCipher with the four keys, so its
            // length must be even or chars[nextIndex] goes out of bounds on the last pair.
            private static String decodePair(String s) {
                Object value = s;
                int step = highState + 119;
                int reduced = step % 128;
                lowState = reduced;
                int parity = step % 2;
                if (s != null) {
                    reduced += 15;
                    highState = reduced % 128;
                    if (reduced % 2 == 0) {
                        s.toCharArray();
                        throw null;
                    }
                    value = s.toCharArray();
                }
                char[] chars = (char[]) value;
                char[] decoded = new char[chars.length];
                char[] pair = new char[2];
                int index = 0;
                while (index < chars.length) {
                    pair[0] = chars[index];
                    int nextIndex = index + 1;
                    pair[1] = chars[nextIndex];
                    CharPairCipher.decode(pair, firstKey, secondKey, thirdKey, fourthKey);
                    decoded[index] = pair[0];
                    decoded[nextIndex] = pair[1];
                    index += 2;
                    int loopStep = highState + 3;
                    lowState = loopStep % 128;
                    int loopParity = loopStep % 2;
                }
                // The first decoded char holds the output length: if decoded[0] is 3, the result
                // is decoded[1] through decoded[3], and any trailing chars are dropped.
                char length = decoded[0];
                return new String(decoded, 1, length);
            }

            private static void initTables() {
                byteTable = new byte[]{};
                tableSeed = 247;
            }

            // A variant of the byte builder: the start index, first value and size are derived
            // from the arguments with different factors, for example size = 10 - count * 3, and
            // each later byte adds the next table entry minus 7.
            private static String decodeBytes(int offset, int count, byte start) {
                byte[] table = byteTable;
                int value = 103 - offset * 2;
                int index = 4 - start * 3;
                int size = 10 - count * 3;
                byte[] bytes = new byte[size];
                int position;
                if (table == null) {
                    value = index + size - 7;
                    position = 0;
                } else {
                    position = 0;
                }
                while (true) {
                    index++;
                    int nextPosition = position + 1;
                    bytes[position] = (byte) value;
                    if (nextPosition == size) {
                        return new String(bytes, 0);
                    }
                    byte delta = table[index];
                    position = nextPosition;
                    value = value + delta - 7;
                }
            }

            @Override
            public void run() {
                try {
                    int high = highState;
                    int step = (high & 0x33) + (high | 0x33);
                    lowState = step % 128;
                    int parity = step % 2;
                    ResultCallback target;
                    CacheException failure;
                    try {
                        Logger3.log(decodePair("").intern(), decodePair("").intern());
                        Responses.ResponseBody2 response = RequestHandler.accessBuildAndExecute(RequestHandler.this,
                                operationType, compressedContent, checksum, headers, requestData);
                        // Returning here skips the failure path, so onFailure is called only after
                        // one of the two handled exception types.
                        responseListener.onSuccess(response);
                        return;
                    } catch (CacheException error) {
                        target = responseListener;
                        String message;
                        try {
                            Class<?> type = CacheException.class;
                            byte offset = (byte) byteTable[0];
                            byte count = (byte) offset;
                            message = (String) type.getMethod(decodeBytes(offset, count, (byte) count),
                                    (Class<?>[]) null).invoke(error, (Object[]) null);
                        } catch (Throwable reflectionError) {
                            Throwable cause = reflectionError.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw reflectionError;
                        }
                        // As in the page task, only the message text is carried into the new
                        // CacheException; the original exception is not attached as a cause.
                        failure = new CacheException(message, new Object[0]);
                    } catch (IllegalArgumentException error) {
                        target = responseListener;
                        String message;
                        try {
                            Class<?> type = IllegalArgumentException.class;
                            byte offset = (byte) byteTable[0];
                            byte count = (byte) offset;
                            message = (String) type.getMethod(decodeBytes(offset, count, (byte) count),
                                    (Class<?>[]) null).invoke(error, (Object[]) null);
                        } catch (Throwable reflectionError) {
                            Throwable cause = reflectionError.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw reflectionError;
                        }
                        failure = new CacheException(message, new Object[0]);
                    }
                    // Both catch branches set target to the same listener, and failure holds the
                    // rewrapped CacheException that is delivered here.
                    target.onFailure(failure);
                    int next = lowState + 105;
                    highState = next % 128;
                    int nextParity = next % 2;
                } catch (Throwable undeclared) {
                    throw rethrow(undeclared);
                }
            }

            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });
        int last = lastState;
        int next = ((last | 9) << 1) - (last ^ 9);
        currentState = next % 128;
        if (next % 2 != 0) {
            return;
        }
        throw null;
    }
}
