/*
 * Sends registration requests to a remote service, either blocking (get, getWith) or
 * asynchronously (put, putWith), and wraps each outcome in a RequestResult. Both paths first check
 * the Registry timer, then turn the request headers into a list of keys, load a ServiceClient by
 * the request's client id, and pick the plain or config-carrying service call depending on whether
 * options were given. CacheException failures become AccessDeniedException results, with the cause
 * and message read through reflected no-argument getters. Asynchronous outcomes reach the callback
 * on the main looper. Static tables and the string key are set in the static initializer before
 * any decoding runs.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class RegistrationClient implements ValueStore {

    /**
     * Filled by initTables in the static initializer and only read by decodeName.
     */
    private static byte[] decodeTable = null;
    /**
     * Passed as the offset in the execute catch block, so decodeName starts at index 12 there.
     */
    private static int decodeSeed;
    /**
     * Shared key for decrypt. Each call clones it, so MainBlockCipher.transform never receives
     * this array itself.
     */
    private static int[] stringKey;

    static {
        initTables();
        stringKey = new int[]{1761317923, -1514858323, -995996499, -1315844543, -1480423220, 631454626, -310050992,
                -1494047715, 944899171, 124722693, 216423041, -787955096, 355465840, -1680405003, 1013485164,
                -1706197578, -1706130956, -2032738027};
    }

    private CloudConfigClient client;

    public RegistrationClient(CloudConfigClient client) {
        // The decoded message is 54 chars: 28 ints give 56 chars, and decrypt cuts them to 54.
        RequestUtil.requireNonNull(client, decrypt(new int[]{-653610046, -551622280, -738172705, 83537096,
                1920609553, -1083555024, 703475163, 1569334207, -620742375, -1535048497, -938275419, -94897989,
                -1695579582, -1374327662, 1367415080, -1002317701, -1698582805, -1359906458, 1201077719,
                -1768595909, -936028245, 2113132793, 902346623, 980891223, 1918393708, -361655736, -194643170,
                -1896921969}, 54).intern());
        this.client = client;
    }

    private static void initTables() {
        decodeTable = new byte[]{21, 22, 18, -108, -7, -24, 30, -33, -23, -9, 9, -15, -7, -7, -24, 40, -39, -29, -7, 5};
        decodeSeed = 8;
    }

    // Decodes a reflected method name from the lookup table.
    private static String decodeName(byte offset, short base, byte lengthCode) {
        int index = offset + 4;
        byte[] table = RegistrationClient.decodeTable;
        // The length code picks the output size: 0 gives 10 chars and 1 gives 8.
        int length = 10 - lengthCode * 2;
        // The first char comes straight from base. Base 0 gives 103.
        int value = 103 - base * 3;
        byte[] out = new byte[length];
        int pos;
        if (table == null) {
            value = index + -length - 9;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            int next = pos + 1;
            out[pos] = (byte) value;
            // The index moves before each read. With offset 8 it starts at 12, so an 8-char name
            // reads table[13] to table[19], the last entry. With offset -1 it starts at 3, so a
            // 10-char name reads table[4] to table[12].
            index++;
            if (next == length) {
                // The hibyte constructor with 0 maps each byte to a char with a zero high byte.
                return new String(out, 0);
            }
            // Each later char is the previous value minus the table entry minus 9.
            value = value + -table[index] - 9;
            pos = next;
        }
    }

    // Decrypts an encoded string, two ints per four chars.
    private static String decrypt(int[] data, int length) {
        char[] block = new char[4];
        // Each pair of ints yields four 16-bit chars, the high half then the low half. The data
        // length must be even, or data[i + 1] overruns.
        char[] chars = new char[data.length << 1];
        int[] key = stringKey.clone();
        for (int i = 0; i < data.length; i += 2) {
            int first = data[i];
            block[0] = (char) (first >> 16);
            block[1] = (char) first;
            int second = data[i + 1];
            block[2] = (char) (second >> 16);
            block[3] = (char) second;
            // The block buffer is reused on every pass, so its result is copied into chars at
            // once.
            MainBlockCipher.transform(block, key, false);
            int pos = i << 1;
            chars[pos] = block[0];
            chars[pos + 1] = block[1];
            chars[pos + 2] = block[2];
            chars[pos + 3] = block[3];
        }
        // Drops the padding chars, for example 16 ints give 32 chars trimmed to 29.
        return new String(chars, 0, length);
    }

    // Calls a no-argument method on the exception by name and unwraps reflection failures.
    private static Object invokeGetter(CacheException target, String methodName) {
        try {
            // Method.invoke wraps an exception thrown by the target in InvocationTargetException.
            // The catch below unwraps any throwable that has a cause, so the getter's own
            // exception surfaces.
            return CacheException.class.getMethod(methodName).invoke(target);
        } catch (Throwable t) {
            Throwable cause = t.getCause();
            if (cause != null) {
                throw rethrow(cause);
            }
            throw rethrow(t);
        }
    }

    private AuthConfig.AuthType getAuthType(RegistrationRequest2 c) {
        // Only REGISTRATION_CODE requests are accepted, and they always map to AuthType.DEFAULT.
        // Any other type throws IllegalArgumentException.
        switch (c.getType()) {
            case REGISTRATION_CODE:
                break;
            default:
                throw new IllegalArgumentException(decrypt(new int[]{145951246, 1558338961, 1902012132,
                        -114378199, -922298303, -490757909, -1494812601, 1877547074, 502000679, 1789325343,
                        -1108271072, -204942357, 1162227836, -1250690438, 546653558, 1470105118}, 29).intern());
        }
        return AuthConfig.AuthType.DEFAULT;
    }

    @Override
    public RegistrationResponse get(RegistrationRequest2 c) {
        // Passing null options selects the plain execute call.
        return execute(c, null);
    }

    @Override
    public RegistrationResponse getWith(RegistrationRequest2 c, RequestOptions e) {
        return execute(c, e);
    }

    @Override
    public void put(RegistrationRequest2 f, ResultCallback3 h) {
        enqueue(f, h, null);
    }

    @Override
    public void putWith(RegistrationRequest2 f, ResultCallback3 h, RequestOptions e) {
        enqueue(f, h, e);
    }

    private RegistrationResponse execute(@NonNull RegistrationRequest2 request,
                                         @Nullable RequestOptions requestOptions) {
        // The expiry check runs before the null check, so an expired timer throws ConfigException
        // even for a null request.
        if (Registry.getTimer().isExpired()) {
            throw new ConfigException(decrypt(new int[]{1913770718, -1943384951, -708458610, -645542834,
                    240760981, -476071327, 679958572, -409015588, -269047171, 442387220}, 17).intern(),
                    new Object[0]);
        }
        RequestUtil.checkNotNull(request);
        // Only the blocking path calls ensureMainThread. enqueue does not.
        SafeUtils.ensureMainThread();
        SafeUtils.init();

        // Keys are added in header order, and the service receives them in that order.
        List<String> parameters = new ArrayList<>();
        for (Header3 header : request.getHeaders()) {
            String key = SafeUtils.buildKey(header);
            parameters.add(key);
        }

        ResponseData.ResponseBody2 responseBody;
        try {
            AuthConfig.AuthType authType = getAuthType(request);
            ServiceClient client = this.client.loadClient(request.getClientId());
            if (requestOptions == null) {
                responseBody = client.getService()
                        .execute(
                                authType,
                                request.getValue().getBytes(),
                                request.getData().toByteArray(),
                                parameters
                        );
            } else {
                // Options become a string map that builds the Credentials passed to
                // executeWithConfig.
                Credentials requestConfig = new Credentials.RequestConfigBuilder(
                        SafeUtils.toStringMap(requestOptions.getOptions())).build();
                responseBody = client.getService()
                        .executeWithConfig(
                                authType,
                                request.getValue().getBytes(),
                                request.getData().toByteArray(),
                                parameters,
                                requestConfig
                        );
            }
        } catch (CacheException cE) {
            // The two reflected getters return values cast to Throwable and String. These become
            // the cause and message of the AccessDeniedException that is returned, not thrown.
            Throwable cause = (Throwable) invokeGetter(cE, decodeName((byte) decodeSeed, (byte) 0, (byte) 1));
            String message = (String) invokeGetter(cE, decodeName((byte) -1, (byte) 0, (byte) 0));
            return new RequestResult(new AccessDeniedException(cause, message));
        } catch (AccessDeniedException dE) {
            // An AccessDeniedException from the service is returned as a failed result rather than
            // propagated.
            return new RequestResult(dE);
        }

        // A successful result carries the body and null as its second argument.
        return new RequestResult(responseBody, null);
    }

    private void enqueue(@NonNull RegistrationRequest2 request,
                         @NonNull ResultCallback3 callback,
                         @Nullable RequestOptions requestOptions) {
        if (Registry.getTimer().isExpired()) {
            throw new ConfigException(decrypt(new int[]{1913770718, -1943384951, -708458610, -645542834,
                    240760981, -476071327, 679958572, -409015588, -269047171, 442387220}, 17).intern(),
                    new Object[0]);
        }
        // Checks both the request and the callback. Unlike execute, this path has no main-thread
        // check.
        RequestUtil.checkNotNull(request, callback);
        SafeUtils.init();
        AuthConfig.AuthType authType = getAuthType(request);

        // Created empty here and filled below before the async call, so the service sees the full
        // list.
        List<String> parameters = new ArrayList<>();

        // Both outcomes go through postResult, so the callback runs on the main looper whatever
        // thread the service uses.
        ResultCallback2<ResponseData.ResponseBody2> requestListener = new ResultCallback2<ResponseData.ResponseBody2>() {
            private static byte[] listenerTable = null;

            static {
                initTable();
            }

            private static void initTable() {
                // The entries read, 4 to 19, are the negation of decodeTable's entries at the same
                // positions.
                listenerTable = new byte[]{119, 39, -67, 63, 7, 24, -30, 33, 23, 9, -9, 15, 7, 7, 24, -40, 39, 29, 7, -5};
            }

            // Decodes a reflected method name from this listener's lookup table.
            private static String decodeListenerName(short base, byte lengthCode, byte offsetCode) {
                int length = 10 - lengthCode * 2;
                int value = base * 4 + 103;
                // offsetCode 0 starts at 13 and 1 starts at 4. The read happens before the
                // increment.
                int index = 13 - offsetCode * 9;
                byte[] table = listenerTable;
                byte[] out = new byte[length];
                int last = length - 1;
                int pos;
                if (table == null) {
                    pos = 0;
                    value = index + value - 9;
                    index++;
                } else {
                    pos = 0;
                }
                while (true) {
                    out[pos] = (byte) value;
                    if (pos == last) {
                        return new String(out, 0);
                    }
                    // Reads the entry at the current index before advancing, so the first step
                    // uses table[13] or table[4].
                    byte step = table[index];
                    pos++;
                    index++;
                    value = value + step - 9;
                }
            }

            @Override
            public void onFailure(CacheException e) {
                Throwable cause = (Throwable) invokeGetter(e, decodeListenerName((short) 0, (byte) 1, (byte) 0));
                String message = (String) invokeGetter(e, decodeListenerName((short) 0, (byte) 0, (byte) 1));
                AccessDeniedException dE = new AccessDeniedException(cause, message);
                RequestResult result = new RequestResult(dE);
                // Delivered through postResult rather than by calling the callback directly.
                postResult(callback, result);
            }

            @Override
            public void onSuccess(ResponseData.ResponseBody2 responseBody) {
                RequestResult result = new RequestResult(responseBody, null);
                postResult(callback, result);
            }
        };

        // Keys are added after the listener exists but before any service call reads the list.
        for (Header3 header : request.getHeaders()) {
            String key = SafeUtils.buildKey(header);
            parameters.add(key);
        }

        try {
            ServiceClient client = this.client.loadClient(request.getClientId());
            if (requestOptions == null) {
                client.getService().executeAsync(
                        authType,
                        request.getValue().getBytes(),
                        request.getData().toByteArray(),
                        parameters,
                        requestListener
                );
            } else {
                Credentials requestConfig = new Credentials.RequestConfigBuilder(
                        SafeUtils.toStringMap(requestOptions.getOptions())).build();
                client.getService().executeAsyncWithConfig(
                        authType,
                        request.getValue().getBytes(),
                        request.getData().toByteArray(),
                        parameters,
                        requestListener,
                        requestConfig
                );
            }
        } catch (AccessDeniedException dE) {
            // Synchronous failures call the callback directly on the calling thread and skip
            // postResult.
            callback.onResult(new RequestResult(dE));
        } catch (CacheException cE) {
            // Here cE itself is the cause. Only the message comes from a reflected getter, unlike
            // onFailure, which also reflects the cause.
            String message = (String) invokeGetter(cE, decodeName((byte) -1, (byte) 0, (byte) 0));
            AccessDeniedException d = new AccessDeniedException(cE, message);
            callback.onResult(new RequestResult(d));
        }
    }

    private void postResult(@NonNull ResultCallback3 callback, @NonNull RequestResult requestResult) {
        // Each call makes a fresh Handler on the main looper and queues the callback there.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(requestResult);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
