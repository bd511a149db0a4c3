/*
 * Wraps a remote API, reached through the ClientConfig's service client, behind the ClientApi
 * interface. It offers blocking calls that return result holders, and asynchronous calls whose
 * outcome reaches a visitor or listener posted to the main looper. Each remote path checks the
 * Timer gate, records a PayloadWriter with Telemetry, then calls the plain or the credentials
 * variant of a remote method depending on whether RequestOptions were given, always passing the
 * constructor's key bytes. CacheException and UnsupportedEncodingException become
 * AccessDeniedException with a cause and message read by reflection, and status failures are also
 * logged back through send. Static tables feed the string and member-name builders used for error
 * texts and reflective lookups.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Map;

/**
 * The public interface methods at the end are thin delegates. Six private workers do the real
 * work: createCall, openStream, sendAsync, sendWithCallback, executeSync and dispatch.
 */
public class RemoteCallClient implements ClientApi {

    /**
     * Consulted by decodeString in place of stringBuffer whenever that buffer is null.
     */
    private static short[] shortTable;

    /**
     * Step table for decodeMemberName. The error paths also read its entries at fixed indexes 3,
     * 9, 24 and 26 to form that method's arguments, so those indexes must stay valid if the table
     * changes.
     */
    private static byte[] byteTable;

    private static int tableSize;

    /**
     * Step values for decodeString, preferred over shortTable when non-null; indexes into it are
     * offset by stringOffset.
     */
    private static byte[] stringBuffer;

    /**
     * Added to decodeString's last argument to give the first character of the built string.
     */
    private static int stringSeed;

    /**
     * Added to decodeString's length argument. Every call passes -3, so with a base of 2 the count
     * is -1, which makes decodeString read the real character count from the buffer.
     */
    private static int stringBase;

    /**
     * Added to the start index inside decodeString. Callers pass starts near its negative, so the
     * sum is a small table index; for example -499894277 plus this value gives 0.
     */
    private static int stringOffset;

    /**
     * Queried for a fresh ServiceClient on every request rather than cached, so each call sees
     * whatever service client the config currently holds.
     */
    private final ClientConfig client;

    /**
     * Bytes of the constructor's string argument. They are passed first to every remote API call
     * and to each PayloadWriter recorded with Telemetry.
     */
    private final byte[] keyBytes;

    /**
     * Stamped onto every BasicRequest, DefaultLogRecord and MailMessage this class creates, except
     * log records built by reportError and reportFailure, which take the tag from the server's
     * ErrorInfo instead.
     */
    private final String tag;

    static {
        // Runs when the class loads, so the tables and offsets are assigned before any constructor
        // can call decodeString.
        initTable();
        stringBuffer = new byte[]{};
        stringSeed = 810650086;
        stringBase = 2;
        stringOffset = 499894277;
    }

    /**
     * Fails fast on any null argument, then fixes keyBytes once. The object either holds encoded
     * bytes or is never built.
     */
    public RemoteCallClient(final ClientConfig client, final String result, final String tag) {
        CipherUtil.requireAllNonNull(client, result, tag);
        this.client = client;
        try {
            // The charset name comes from decodeString. String.getBytes(String) throws the checked
            // UnsupportedEncodingException if the platform lacks that charset.
            this.keyBytes = result.getBytes(decodeString((byte) -40, -3, (short) -59, -499894277, -810650001).intern());
        } catch (UnsupportedEncodingException e) {
            // Converting to IllegalStateException keeps the constructor free of checked
            // exceptions; callers see an unchecked failure instead of a half-built client.
            throw new IllegalStateException(decodeString((byte) 39, -3, (short) -15, -499894272, -810650001).intern());
        }
        this.tag = tag;
    }

    /**
     * Blocking status query by code and optional name, returning a SourceResult that holds either
     * the status or an exception. The exception result also carries statusResult when one was
     * received. Four failure types become results; anything else leaves through rethrowUnchecked.
     */
    private SourceHolder createCall(final int code, final String name, @Nullable final RequestOptions requestOptions) {
        try {
            // While the timer reports active, every remote call is refused with a ConfigException
            // before any argument check or network work.
            if (Timer.getTimer().isActive()) {
                throw new ConfigException(decodeString((byte) 84, -3, (short) 54, -499894252, -810650018).intern(),
                        new Object[0]);
            }
            // Only the blocking workers (createCall, openStream, executeSync) run this thread
            // check; the async ones skip it because their remote calls return through callbacks.
            SafeUtils.ensureMainThread();
            // Declared outside the inner try so the catch blocks can tell whether a status
            // arrived. It stays null if the remote query itself threw, and is set if only the
            // SourceResult constructor failed.
            ResponseData.StatusResult statusResult = null;
            try {
                ServiceClient serviceClient = client.getServiceClient();
                Telemetry.INSTANCE.record(new PayloadWriter(serviceClient, keyBytes));
                // With options, the headers become a Credentials object and the credentials
                // variant is used; without them the plain variant is called with the same key,
                // name and code.
                if (requestOptions != null) {
                    Map<String, String> headers = SafeUtils.toStringMap(requestOptions.getHeaders());
                    Credentials credentials = new Credentials.RequestConfigBuilder(headers).build();
                    statusResult = serviceClient.getRemoteApi().queryStatusWithCredentials(keyBytes, name, code, credentials);
                } else {
                    statusResult = serviceClient.getRemoteApi().queryStatus(keyBytes, name, code);
                }
                return new SourceResult(statusResult);
            } catch (CacheException cacheException) {
                byte[] table;
                Throwable cause;
                // cause and message are read reflectively
                try {
                    // Fixed table entries supply decodeMemberName's arguments. The first lookup's
                    // result is cast to Throwable as the cause, and the second's to String as the
                    // message.
                    table = byteTable;
                    byte b1 = table[9];
                    byte b2 = table[26];
                    cause = (Throwable) CacheException.class.getMethod(decodeMemberName(b1, b2, b2))
                            .invoke(cacheException);
                } catch (Throwable t) {
                    // Method.invoke wraps anything the target throws in InvocationTargetException;
                    // unwrapping its cause rethrows the original. Lookup errors, which have no
                    // cause, are rethrown as they are.
                    Throwable inner = t.getCause();
                    if (inner != null) {
                        throw inner;
                    }
                    throw t;
                }
                String message;
                try {
                    byte b1 = table[24];
                    message = (String) CacheException.class
                            .getMethod(decodeMemberName(b1, (byte) (b1 + 1), table[26])).invoke(cacheException);
                } catch (Throwable t) {
                    Throwable inner = t.getCause();
                    if (inner != null) {
                        throw inner;
                    }
                    throw t;
                }
                AccessDeniedException accessDeniedException = new AccessDeniedException(cause, message);
                return new SourceResult(accessDeniedException, statusResult);
            } catch (UnsupportedEncodingException unsupportedEncodingException) {
                // Only a failure raised after the status arrived, that is in the SourceResult
                // constructor, is logged, because reportError needs the status's errorInfo.
                if (statusResult != null) {
                    reportError(unsupportedEncodingException, statusResult.errorInfo);
                }
                byte[] table;
                Throwable cause;
                try {
                    table = byteTable;
                    byte b1 = table[9];
                    byte b2 = table[26];
                    cause = (Throwable) UnsupportedEncodingException.class
                            .getMethod(decodeMemberName(b1, b2, b2)).invoke(unsupportedEncodingException);
                } catch (Throwable t) {
                    Throwable inner = t.getCause();
                    if (inner != null) {
                        throw inner;
                    }
                    throw t;
                }
                String message;
                try {
                    byte b1 = table[24];
                    message = (String) UnsupportedEncodingException.class
                            .getMethod(decodeMemberName(b1, (byte) (b1 + 1), table[26]))
                            .invoke(unsupportedEncodingException);
                } catch (Throwable t) {
                    Throwable inner = t.getCause();
                    if (inner != null) {
                        throw inner;
                    }
                    throw t;
                }
                AccessDeniedException accessDeniedException = new AccessDeniedException(cause, message);
                return new SourceResult(accessDeniedException, statusResult);
            } catch (WrappedException2 wrappedException2) {
                if (statusResult != null) {
                    reportFailure(wrappedException2, statusResult.errorInfo);
                }
                return new SourceResult(wrappedException2, statusResult);
            } catch (AccessDeniedException accessDeniedException) {
                return new SourceResult(accessDeniedException, statusResult);
            }
        } catch (Throwable throwable) {
            // Anything not caught above, including reflection errors and unwrapped invocation
            // causes, escapes unchecked so this method needs no throws clause.
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Blocking page fetch for the ApiResult's name. It returns a ServiceClient2 holding either the
     * page or an AccessDeniedException, and unlike createCall no status is kept alongside the
     * error.
     */
    private Region openStream(@NonNull final ApiResult apiResult, @Nullable final RequestOptions requestOptions) {
        try {
            if (Timer.getTimer().isActive()) {
                throw new ConfigException(decodeString((byte) 84, -3, (short) 54, -499894252, -810650018).intern(),
                        new Object[0]);
            }
            // The null check follows the timer gate, so a null argument while the timer is active
            // yields ConfigException, not a null-argument failure.
            CipherUtil.requireAllNonNull(apiResult);
            SafeUtils.ensureMainThread();
            try {
                ServiceClient serviceClient = client.getServiceClient();
                Telemetry.INSTANCE.record(new PayloadWriter(serviceClient, keyBytes));
                ResponseData.Page page;
                if (requestOptions != null) {
                    Map<String, String> headers = SafeUtils.toStringMap(requestOptions.getHeaders());
                    Credentials credentials = new Credentials.RequestConfigBuilder(headers).build();
                    page = serviceClient.getRemoteApi().fetchPageWithCredentials(keyBytes, apiResult.getName(), credentials);
                } else {
                    page = serviceClient.getRemoteApi().fetchPage(keyBytes, apiResult.getName());
                }
                return new ServiceClient2(page);
            } catch (CacheException cacheException) {
                byte[] table;
                Throwable cause;
                try {
                    table = byteTable;
                    byte b1 = table[9];
                    byte b2 = table[26];
                    cause = (Throwable) CacheException.class.getMethod(decodeMemberName(b1, b2, b2))
                            .invoke(cacheException);
                } catch (Throwable t) {
                    Throwable inner = t.getCause();
                    if (inner != null) {
                        throw inner;
                    }
                    throw t;
                }
                String message;
                try {
                    byte b1 = table[24];
                    message = (String) CacheException.class
                            .getMethod(decodeMemberName(b1, (byte) (b1 + 1), table[26])).invoke(cacheException);
                } catch (Throwable t) {
                    Throwable inner = t.getCause();
                    if (inner != null) {
                        throw inner;
                    }
                    throw t;
                }
                AccessDeniedException accessDeniedException = new AccessDeniedException(cause, message);
                return new ServiceClient2(accessDeniedException);
            } catch (AccessDeniedException accessDeniedException) {
                return new ServiceClient2(accessDeniedException);
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Resets byteTable and tableSize; called from the static initializer before the string fields
     * are set.
     */
    private static void initTable() {
        byteTable = new byte[]{};
        tableSize = 32;
    }

    /**
     * Defers the visitor to the main looper, so it runs after this method returns, even when
     * called on the main thread. A new Handler is created per call, which needs no shared state.
     */
    private void postCallback(final Visitor2 visitor, final Region region) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                visitor.visit(region);
            }
        });
    }

    /**
     * Same main-looper deferral as postCallback, for Visitor3 consumers of status results.
     */
    private void postResult(final Visitor3 visitor, final SourceHolder result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                visitor.visit(result);
            }
        });
    }

    /**
     * Asynchronous entry send. Outcomes from the ResultHandler are posted to the main looper, but
     * failures raised while preparing or starting the send reach resultListener directly on the
     * calling thread before this method returns.
     */
    private void sendAsync(@NonNull final SolverAdapter solverAdapter, @NonNull final ResultListener resultListener,
            @Nullable final RequestOptions requestOptions) {
        try {
            if (Timer.getTimer().isActive()) {
                throw new ConfigException(decodeString((byte) 84, -3, (short) 54, -499894252, -810650018).intern(),
                        new Object[0]);
            }
            CipherUtil.requireAllNonNull(solverAdapter, resultListener);
            try {
                ServiceClient serviceClient = client.getServiceClient();
                Telemetry.INSTANCE.record(new PayloadWriter(serviceClient, keyBytes));
                // Built before the send starts; its callbacks may arrive on any thread, so both
                // paths hand off through postUiResult.
                ResultHandler resultHandler = new ResultHandler() {
                    // Shadows the outer byteTable; decodeHandlerName reads this table, not the
                    // class-level one.
                    private static byte[] byteTable = null;
                    private static int tableSize;

                    static {
                        initTable();
                    }

                    private static void initTable() {
                        byteTable = new byte[]{};
                        tableSize = 135;
                    }

                    // Builds a string of length s1 * 2 + 8. The first byte value is 103 - b1 * 3,
                    // and each later byte subtracts table[index] + 9 from the previous one,
                    // walking index upwards from 13 - s * 9. The String(byte[], int) constructor
                    // with hibyte 0 maps each byte to a char with high byte zero.
                    private static String decodeHandlerName(short s, byte b1, short s1) {
                        byte[] table = byteTable;
                        int length = s1 * 2 + 8;
                        int value = 103 - b1 * 3;
                        int index = 13 - s * 9;
                        byte[] bs = new byte[length];
                        int last = length - 1;
                        int pos;
                        if (table == null) {
                            index++;
                            value = value + -last - 9;
                            pos = 0;
                        } else {
                            pos = 0;
                        }
                        while (true) {
                            bs[pos] = (byte) value;
                            if (pos == last) {
                                return new String(bs, 0);
                            }
                            byte step = table[index];
                            pos++;
                            index++;
                            value = value + -step - 9;
                        }
                    }

                    @Override
                    public void onError(CacheException cacheException) {
                        // Turns a callback-side CacheException into an AccessDeniedException and
                        // posts it wrapped in a FlaggedEntry, so the listener always receives a
                        // result rather than an exception.
                        try {
                            byte b3 = (byte) 0;
                            byte b4 = b3;
                            byte b5 = b4;
                            Throwable cause;
                            try {
                                cause = (Throwable) CacheException.class
                                        .getMethod(decodeHandlerName(b3, b4, b5))
                                        .invoke(cacheException);
                            } catch (Throwable t) {
                                Throwable inner = t.getCause();
                                if (inner != null) {
                                    throw inner;
                                }
                                throw t;
                            }
                            String message;
                            try {
                                // tableSize is 135, which is odd, so b6 is 1, b7 is 0 and the
                                // third argument is 1. decodeHandlerName then builds 10 bytes
                                // starting at index 4, while the earlier call with zeros builds 8
                                // bytes from index 13.
                                byte b6 = (byte) (tableSize & 1);
                                byte b7 = (byte) (b6 - 1);
                                message = (String) CacheException.class
                                        .getMethod(decodeHandlerName(b6, b7, (byte) (b7 + 1)))
                                        .invoke(cacheException);
                            } catch (Throwable t) {
                                Throwable inner = t.getCause();
                                if (inner != null) {
                                    throw inner;
                                }
                                throw t;
                            }
                            AccessDeniedException accessDeniedException = new AccessDeniedException(cause, message);
                            postUiResult(resultListener, new FlaggedEntry(accessDeniedException));
                        } catch (Throwable throwable) {
                            throw rethrowUnchecked(throwable);
                        }
                    }

                    // A successful entry result is wrapped unchanged and posted to the main
                    // looper.
                    @Override
                    public void onSuccess(ResponseData.EntryResult entryResult) {
                        postUiResult(resultListener, new FlaggedEntry(entryResult));
                    }
                };
                // resolveBody runs inside the argument list here, so its
                // UnsupportedEncodingException or AccessDeniedException is caught below before any
                // remote call starts.
                if (requestOptions != null) {
                    Map<String, String> headers = SafeUtils.toStringMap(requestOptions.getHeaders());
                    Credentials credentials = new Credentials.RequestConfigBuilder(headers).build();
                    this.client.getServiceClient().getRemoteApi().sendEntryWithCredentials(this.keyBytes,
                            resolveBody(solverAdapter), solverAdapter.getName(), solverAdapter.getValue(),
                            resultHandler, credentials);
                } else {
                    this.client.getServiceClient().getRemoteApi().sendEntry(this.keyBytes, resolveBody(solverAdapter),
                            solverAdapter.getName(), solverAdapter.getValue(), resultHandler);
                }
            } catch (UnsupportedEncodingException unsupportedEncodingException) {
                // These catch blocks call the listener directly, not through postUiResult, so
                // synchronous failures are delivered on the caller's thread.
                byte[] table;
                Throwable cause;
                try {
                    table = byteTable;
                    byte b1 = table[9];
                    byte b2 = table[26];
                    cause = (Throwable) UnsupportedEncodingException.class
                            .getMethod(decodeMemberName(b1, b2, b2)).invoke(unsupportedEncodingException);
                } catch (Throwable t) {
                    Throwable inner = t.getCause();
                    if (inner != null) {
                        throw inner;
                    }
                    throw t;
                }
                String message;
                try {
                    byte b1 = table[24];
                    message = (String) UnsupportedEncodingException.class
                            .getMethod(decodeMemberName(b1, (byte) (b1 + 1), table[26]))
                            .invoke(unsupportedEncodingException);
                } catch (Throwable t) {
                    Throwable inner = t.getCause();
                    if (inner != null) {
                        throw inner;
                    }
                    throw t;
                }
                AccessDeniedException accessDeniedException = new AccessDeniedException(cause, message);
                resultListener.onResult(new FlaggedEntry(accessDeniedException));
            } catch (AccessDeniedException accessDeniedException) {
                resultListener.onResult(new FlaggedEntry(accessDeniedException));
            } catch (CacheException cacheException) {
                String message;
                try {
                    byte[] table = byteTable;
                    byte b1 = table[24];
                    message = (String) CacheException.class
                            .getMethod(decodeMemberName(b1, (byte) (b1 + 1), table[26])).invoke(cacheException);
                } catch (Throwable t) {
                    Throwable inner = t.getCause();
                    if (inner != null) {
                        throw inner;
                    }
                    throw t;
                }
                AccessDeniedException accessDeniedException = new AccessDeniedException(cacheException, message);
                resultListener.onResult(new FlaggedEntry(accessDeniedException));
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Builds a string of length 10 - s * 2. The first byte value is 116 - i * 13, and each later
     * byte adds table[index] - 8. Index starts at b1 + 4 but is advanced before each read, so the
     * first step comes from b1 + 5. Callers take all three arguments from byteTable entries, so
     * changing those entries changes the names looked up.
     */
    private static String decodeMemberName(byte b1, short s, int i) {
        int index = b1 + 4;
        int value = 116 - i * 13;
        int length = 10 - s * 2;
        byte[] table = byteTable;
        byte[] bs = new byte[length];
        int last = length - 1;
        int pos;
        if (table == null) {
            value = last + index - 8;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            bs[pos] = (byte) value;
            index++;
            if (pos == last) {
                return new String(bs, 0);
            }
            pos++;
            value = value + table[index] - 8;
        }
    }

    /**
     * Asynchronous page fetch. The PageCallback posts its page or converted error to visitor2 on
     * the main looper, while failures thrown before the fetch starts reach visitor2 directly on
     * the calling thread.
     */
    private void sendWithCallback(@NonNull final ApiResult apiResult, @NonNull final Visitor2 visitor2,
            @Nullable final RequestOptions requestOptions) {
        try {
            if (Timer.getTimer().isActive()) {
                throw new ConfigException(decodeString((byte) 84, -3, (short) 54, -499894252, -810650018).intern(),
                        new Object[0]);
            }
            // Both the ApiResult and the visitor must be non-null; there is no main-thread check
            // because the result comes back through the callback.
            CipherUtil.requireAllNonNull(apiResult, visitor2);
            try {
                ServiceClient serviceClient = this.client.getServiceClient();
                Telemetry.INSTANCE.record(new PayloadWriter(serviceClient, keyBytes));
                PageCallback pageCallback = new PageCallback() {
                    // Shadows the outer byteTable; decodeCallbackName reads this one.
                    private static byte[] byteTable = null;
                    private static int tableSize;

                    static {
                        initTable();
                    }

                    private static void initTable() {
                        byteTable = new byte[]{};
                        tableSize = 248;
                    }

                    // Builds a string of length 10 - b2 * 2. The first byte value is b1 * 2 + 103,
                    // and each later byte adds table[index] - 9, reading from index 13 - i * 9
                    // upwards.
                    private static String decodeCallbackName(int i, byte b1, byte b2) {
                        int length = 10 - b2 * 2;
                        int index = 13 - i * 9;
                        byte[] table = byteTable;
                        int value = b1 * 2 + 103;
                        byte[] bs = new byte[length];
                        int last = length - 1;
                        int pos;
                        if (table == null) {
                            value = index + last - 9;
                            index++;
                            pos = 0;
                        } else {
                            pos = 0;
                        }
                        while (true) {
                            bs[pos] = (byte) value;
                            if (pos == last) {
                                return new String(bs, 0);
                            }
                            byte step = table[index];
                            pos++;
                            value = value + step - 9;
                            index++;
                        }
                    }

                    // Wraps the page in a ServiceClient2 and hands it to the main looper rather
                    // than calling the visitor on the callback's thread.
                    @Override
                    public void onSuccess(ResponseData.Page page) {
                        postCallback(visitor2, new ServiceClient2(page));
                    }

                    @Override
                    public void onError(CacheException cacheException) {
                        try {
                            // Arguments 0, 0, 1 give 8 bytes read from index 13; the later call
                            // with 1, 0, 0 gives 10 bytes from index 4.
                            byte b3 = (byte) 0;
                            byte b4 = b3;
                            byte b5 = (byte) (b4 + 1);
                            Throwable cause;
                            try {
                                cause = (Throwable) CacheException.class.getMethod(decodeCallbackName(b3, b4, b5))
                                        .invoke(cacheException);
                            } catch (Throwable t) {
                                Throwable inner = t.getCause();
                                if (inner != null) {
                                    throw inner;
                                }
                                throw t;
                            }
                            byte b6 = (byte) 1;
                            byte b7 = (byte) (b6 - 1);
                            byte b8 = b7;
                            String message;
                            try {
                                message = (String) CacheException.class.getMethod(decodeCallbackName(b6, b7, b8))
                                        .invoke(cacheException);
                            } catch (Throwable t) {
                                Throwable inner = t.getCause();
                                if (inner != null) {
                                    throw inner;
                                }
                                throw t;
                            }
                            AccessDeniedException accessDeniedException = new AccessDeniedException(cause, message);
                            postCallback(visitor2, new ServiceClient2(accessDeniedException));
                        } catch (Throwable throwable) {
                            throw rethrowUnchecked(throwable);
                        }
                    }
                };
                if (requestOptions != null) {
                    Map<String, String> headers = SafeUtils.toStringMap(requestOptions.getHeaders());
                    Credentials credentials = new Credentials.RequestConfigBuilder(headers).build();
                    serviceClient.getRemoteApi().fetchPageAsyncWithCredentials(this.keyBytes, apiResult.getName(),
                            pageCallback, credentials);
                } else {
                    serviceClient.getRemoteApi().fetchPageAsync(this.keyBytes, apiResult.getName(), pageCallback);
                }
            } catch (AccessDeniedException accessDeniedException) {
                // An AccessDeniedException from starting the fetch is delivered immediately, not
                // posted.
                visitor2.visit(new ServiceClient2(accessDeniedException));
            } catch (CacheException cacheException) {
                String message;
                try {
                    byte[] table = byteTable;
                    byte b1 = table[24];
                    message = (String) CacheException.class
                            .getMethod(decodeMemberName(b1, (byte) (b1 + 1), table[26])).invoke(cacheException);
                } catch (Throwable t) {
                    Throwable inner = t.getCause();
                    if (inner != null) {
                        throw inner;
                    }
                    throw t;
                }
                AccessDeniedException accessDeniedException = new AccessDeniedException(cacheException, message);
                visitor2.visit(new ServiceClient2(accessDeniedException));
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Blocking entry send done in two phases. First the adapter is converted to a body, and a
     * conversion failure returns a FlaggedEntry before any Telemetry record or remote call. Then
     * the entry is sent synchronously.
     */
    private ResultCallback executeSync(@NonNull final SolverAdapter solverAdapter,
            @Nullable final RequestOptions requestOptions) {
        try {
            if (Timer.getTimer().isActive()) {
                throw new ConfigException(decodeString((byte) 84, -3, (short) 54, -499894252, -810650018).intern(),
                        new Object[0]);
            }
            SafeUtils.ensureMainThread();
            CipherUtil.requireAllNonNull(solverAdapter);
            // Assigned only by the first try; each of its catch blocks returns, so the second
            // phase always sees a body.
            EntryInfo entryInfo;
            try {
                entryInfo = resolveBody(solverAdapter);
            } catch (UnsupportedEncodingException unsupportedEncodingException) {
                Throwable cause;
                try {
                    byte b1 = byteTable[9];
                    byte b2 = byteTable[26];
                    cause = (Throwable) UnsupportedEncodingException.class
                            .getMethod(decodeMemberName(b1, b2, b2)).invoke(unsupportedEncodingException);
                } catch (Throwable t) {
                    Throwable inner = t.getCause();
                    if (inner != null) {
                        throw inner;
                    }
                    throw t;
                }
                String message;
                try {
                    byte b1 = byteTable[24];
                    message = (String) UnsupportedEncodingException.class
                            .getMethod(decodeMemberName(b1, (byte) (b1 + 1), byteTable[26]))
                            .invoke(unsupportedEncodingException);
                } catch (Throwable t) {
                    Throwable inner = t.getCause();
                    if (inner != null) {
                        throw inner;
                    }
                    throw t;
                }
                AccessDeniedException accessDeniedException = new AccessDeniedException(cause, message);
                return new FlaggedEntry(accessDeniedException);
            } catch (AccessDeniedException accessDeniedException) {
                return new FlaggedEntry(accessDeniedException);
            }
            try {
                // The remote call itself goes through client.getServiceClient() again, not through
                // the local serviceClient used for Telemetry.
                ServiceClient serviceClient = client.getServiceClient();
                Telemetry.INSTANCE.record(new PayloadWriter(serviceClient, keyBytes));
                ResponseData.EntryResult entryResult;
                if (requestOptions != null) {
                    Map<String, String> headers = SafeUtils.toStringMap(requestOptions.getHeaders());
                    Credentials credentials = new Credentials.RequestConfigBuilder(headers).build();
                    entryResult = client.getServiceClient().getRemoteApi().sendEntrySyncWithCredentials(keyBytes,
                            entryInfo, solverAdapter.getName(), solverAdapter.getValue(), credentials);
                } else {
                    entryResult = client.getServiceClient().getRemoteApi().sendEntrySync(keyBytes, entryInfo,
                            solverAdapter.getName(), solverAdapter.getValue());
                }
                // A FlaggedEntry wraps either the server's EntryResult or an
                // AccessDeniedException, so callers check the result rather than catch exceptions.
                return new FlaggedEntry(entryResult);
            } catch (CacheException cacheException) {
                byte[] table;
                Throwable cause;
                try {
                    table = byteTable;
                    byte b1 = table[9];
                    byte b2 = table[26];
                    cause = (Throwable) CacheException.class.getMethod(decodeMemberName(b1, b2, b2))
                            .invoke(cacheException);
                } catch (Throwable t) {
                    Throwable inner = t.getCause();
                    if (inner != null) {
                        throw inner;
                    }
                    throw t;
                }
                String message;
                try {
                    byte b1 = table[24];
                    message = (String) CacheException.class
                            .getMethod(decodeMemberName(b1, (byte) (b1 + 1), table[26])).invoke(cacheException);
                } catch (Throwable t) {
                    Throwable inner = t.getCause();
                    if (inner != null) {
                        throw inner;
                    }
                    throw t;
                }
                AccessDeniedException accessDeniedException = new AccessDeniedException(cause, message);
                return new FlaggedEntry(accessDeniedException);
            } catch (AccessDeniedException accessDeniedException) {
                return new FlaggedEntry(accessDeniedException);
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Builds a string character by character. The first char is first + stringSeed, and each next
     * char adds (step ^ key), where step is a table value plus delta read while index walks
     * downwards. It returns the empty string when the count is zero or negative.
     */
    private static String decodeString(byte key, int length, short delta, int start, int first) {
        StringBuilder builder = new StringBuilder();
        int base = stringBase;
        // Every caller passes length -3, and stringBase is 2, so count is -1 and fromTable is
        // always true for the shown calls.
        int count = length + base;
        boolean fromTable = count == -1;
        if (fromTable) {
            byte[] buffer = stringBuffer;
            if (buffer != null) {
                // The real count is the table entry at start + stringOffset, plus stringBase; the
                // chosen table is stringBuffer when non-null, otherwise shortTable.
                count = (byte) (buffer[stringOffset + start] + base);
            } else {
                count = (short) (shortTable[stringOffset + start] + base);
            }
        }
        if (count > 0) {
            // Starts at the last step of this string's run, one slot past the count entry when it
            // came from the table, then moves down once per character.
            int index = start + count - 2 + stringOffset + (fromTable ? 1 : 0);
            char current = (char) (first + stringSeed);
            builder.append(current);
            for (int n = 1; n < count; n++) {
                byte[] buffer = stringBuffer;
                short step;
                if (buffer != null) {
                    step = (byte) (buffer[index] + delta);
                } else {
                    step = (short) (shortTable[index] + delta);
                }
                index--;
                current += step ^ key;
                builder.append(current);
            }
        }
        return builder.toString();
    }

    /**
     * Accepts only SolverImpl instances. Any other SolverAdapter throws ClassCastException, which
     * no inner catch handles, so it reaches the caller unchecked through rethrowUnchecked.
     */
    private EntryInfo resolveBody(SolverAdapter solverAdapter) throws UnsupportedEncodingException, AccessDeniedException {
        SolverImpl solverImpl = (SolverImpl) solverAdapter;
        return solverImpl.toBody();
    }

    /**
     * Asynchronous status query by code and optional name. The StatusCallback posts results to
     * visitor on the main looper, and failures raised before the query starts reach visitor
     * directly.
     */
    private void dispatch(final int code, final String name, final Visitor3 visitor,
            @Nullable final RequestOptions requestOptions) {
        try {
            if (Timer.getTimer().isActive()) {
                throw new ConfigException(decodeString((byte) 84, -3, (short) 54, -499894252, -810650018).intern(),
                        new Object[0]);
            }
            CipherUtil.requireAllNonNull(visitor);
            try {
                ServiceClient serviceClient = this.client.getServiceClient();
                Telemetry.INSTANCE.record(new PayloadWriter(serviceClient, keyBytes));
                StatusCallback statusCallback = new StatusCallback() {
                    // Shadows the outer byteTable; decodeStatusName reads this one.
                    private static byte[] byteTable = null;
                    private static int tableSize;

                    static {
                        initTable();
                    }

                    // Builds a string of length 10 - b1 * 2. The first byte value is s * 2 + 103
                    // and each later byte adds table[index] - 9, starting at index s1 * 9 + 4. pos
                    // starts at -1 because the loop increments it before writing.
                    private static String decodeStatusName(short s, byte b1, short s1) {
                        int index = s1 * 9 + 4;
                        byte[] table = byteTable;
                        int length = 10 - b1 * 2;
                        int start = s * 2 + 103;
                        byte[] bs = new byte[length];
                        int pos = -1;
                        int last = length - 1;
                        int value;
                        if (table == null) {
                            pos = -1;
                            value = index++ + last - 9;
                        } else {
                            value = start;
                        }
                        while (true) {
                            pos++;
                            bs[pos] = (byte) value;
                            if (pos == last) {
                                return new String(bs, 0);
                            }
                            byte step = table[index];
                            index++;
                            value = value + step - 9;
                        }
                    }

                    private static void initTable() {
                        byteTable = new byte[]{};
                        tableSize = 178;
                    }

                    @Override
                    public void onError(CacheException cacheException) {
                        try {
                            // Arguments 0, 1, 1 give 8 bytes from index 13; the message lookup
                            // with 0, 0, 0 gives 10 bytes from index 4.
                            byte b2 = (byte) 0;
                            byte b3 = (byte) (b2 + 1);
                            byte b4 = b3;
                            Throwable cause;
                            try {
                                cause = (Throwable) CacheException.class.getMethod(decodeStatusName(b2, b3, b4))
                                        .invoke(cacheException);
                            } catch (Throwable t) {
                                Throwable inner = t.getCause();
                                if (inner != null) {
                                    throw inner;
                                }
                                throw t;
                            }
                            byte b5 = b2;
                            byte b6 = b5;
                            String message;
                            try {
                                message = (String) CacheException.class.getMethod(decodeStatusName(b2, b5, b6))
                                        .invoke(cacheException);
                            } catch (Throwable t) {
                                Throwable inner = t.getCause();
                                if (inner != null) {
                                    throw inner;
                                }
                                throw t;
                            }
                            AccessDeniedException accessDeniedException = new AccessDeniedException(cause, message);
                            postResult(visitor, new SourceResult(accessDeniedException));
                        } catch (Throwable throwable) {
                            throw rethrowUnchecked(throwable);
                        }
                    }

                    // Building the SourceResult may itself fail. Each failure is logged against
                    // the status's errorInfo and then posted as a failure result that still
                    // carries the status.
                    @Override
                    public void onSuccess(ResponseData.StatusResult statusResult) {
                        try {
                            try {
                                postResult(visitor, new SourceResult(statusResult));
                            } catch (UnsupportedEncodingException unsupportedEncodingException) {
                                // Logged at level 1, then converted to AccessDeniedException with
                                // a reflectively read cause and message.
                                reportError(unsupportedEncodingException, statusResult.errorInfo);
                                byte b2 = (byte) 0;
                                byte b3 = (byte) (b2 + 1);
                                byte b4 = b3;
                                Throwable cause;
                                try {
                                    cause = (Throwable) UnsupportedEncodingException.class
                                            .getMethod(decodeStatusName(b2, b3, b4))
                                            .invoke(unsupportedEncodingException);
                                } catch (Throwable t) {
                                    Throwable inner = t.getCause();
                                    if (inner != null) {
                                        throw inner;
                                    }
                                    throw t;
                                }
                                byte b5 = b2;
                                byte b6 = b5;
                                String message;
                                try {
                                    message = (String) UnsupportedEncodingException.class
                                            .getMethod(decodeStatusName(b2, b5, b6))
                                            .invoke(unsupportedEncodingException);
                                } catch (Throwable t) {
                                    Throwable inner = t.getCause();
                                    if (inner != null) {
                                        throw inner;
                                    }
                                    throw t;
                                }
                                AccessDeniedException accessDeniedException = new AccessDeniedException(cause, message);
                                postResult(visitor, new SourceResult(accessDeniedException, statusResult));
                            } catch (WrappedException2 wrappedException2) {
                                reportFailure(wrappedException2, statusResult.errorInfo);
                                postResult(visitor, new SourceResult(wrappedException2, statusResult));
                            } catch (AccessDeniedException accessDeniedException) {
                                // Unlike createCall, an AccessDeniedException here is also logged,
                                // at level 2, before being posted.
                                reportFailure(accessDeniedException, statusResult.errorInfo);
                                postResult(visitor, new SourceResult(accessDeniedException, statusResult));
                            }
                        } catch (Throwable throwable) {
                            throw rethrowUnchecked(throwable);
                        }
                    }
                };
                if (requestOptions != null) {
                    Map<String, String> headers = SafeUtils.toStringMap(requestOptions.getHeaders());
                    Credentials credentials = new Credentials.RequestConfigBuilder(headers).build();
                    serviceClient.getRemoteApi().queryStatusAsyncWithCredentials(this.keyBytes, name, code,
                            statusCallback, credentials);
                } else {
                    serviceClient.getRemoteApi().queryStatusAsync(this.keyBytes, name, code, statusCallback);
                }
            } catch (AccessDeniedException accessDeniedException) {
                visitor.visit(new SourceResult(accessDeniedException));
            } catch (CacheException cacheException) {
                String message;
                try {
                    byte[] table = byteTable;
                    byte b1 = table[24];
                    message = (String) CacheException.class
                            .getMethod(decodeMemberName(b1, (byte) (b1 + 1), table[26])).invoke(cacheException);
                } catch (Throwable t) {
                    Throwable inner = t.getCause();
                    if (inner != null) {
                        throw inner;
                    }
                    throw t;
                }
                // The CacheException itself is the cause; only its message is read by reflection.
                AccessDeniedException accessDeniedException = new AccessDeniedException(cacheException, message);
                visitor.visit(new SourceResult(accessDeniedException));
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Same main-looper deferral as postCallback, for ResultListener consumers used by sendAsync.
     */
    private void postUiResult(final ResultListener resultListener, final ResultCallback resultCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                resultListener.onResult(resultCallback);
            }
        });
    }

    /**
     * Logs a failure at level 1 by building a DefaultLogRecord and sending it through this
     * client's own send path. The send therefore also passes the timer gate, the Telemetry record
     * and resolveBody's cast. errorInfo must be non-null because its fields are read directly.
     */
    private void reportError(Exception exception, ResponseData.ErrorInfo errorInfo) {
        try {
            String text = decodeString((byte) -126, -3, (short) -117, -499894194, -810650017).intern();
            String message;
            try {
                byte[] table = byteTable;
                // The arguments come from byteTable entries 3 and 26, with the third argument one
                // less than entry 26; the result is cast to String as the record's message.
                byte b1 = (byte) (table[3] + 1);
                byte b2 = table[26];
                message = (String) Exception.class.getMethod(decodeMemberName(b1, b2, (byte) (b2 - 1)))
                        .invoke(exception);
            } catch (Throwable t) {
                Throwable inner = t.getCause();
                if (inner != null) {
                    throw inner;
                }
                throw t;
            }
            DefaultLogRecord defaultLogRecord = new DefaultLogRecord(1, text, message, null, null);
            defaultLogRecord.setDetails(errorInfo.details);
            // The server-supplied tag is used here, not this client's tag field.
            defaultLogRecord.tag = errorInfo.tag;
            // The listener ignores the outcome, so a failed log send is silently dropped. A
            // failure that is thrown rather than delivered still propagates from send.
            send(defaultLogRecord, new ResultListener() {
                @Override
                public void onResult(ResultCallback resultCallback) {
                    // the outcome is not used
                }
            });
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Same as reportError but at level 2. It is protected, so subclasses may call or override it.
     */
    protected void reportFailure(Exception exception, ResponseData.ErrorInfo errorInfo) {
        try {
            String text = decodeString((byte) -56, -3, (short) -25, -499894235, -810650017).intern();
            String message;
            try {
                byte[] table = byteTable;
                byte b1 = (byte) (table[3] + 1);
                byte b2 = table[26];
                message = (String) Exception.class.getMethod(decodeMemberName(b1, b2, (byte) (b2 - 1)))
                        .invoke(exception);
            } catch (Throwable t) {
                Throwable inner = t.getCause();
                if (inner != null) {
                    throw inner;
                }
                throw t;
            }
            DefaultLogRecord defaultLogRecord = new DefaultLogRecord(2, text, message, null, null);
            defaultLogRecord.setDetails(errorInfo.details);
            defaultLogRecord.tag = errorInfo.tag;
            send(defaultLogRecord, new ResultListener() {
                @Override
                public void onResult(ResultCallback resultCallback) {
                    // the outcome is not used
                }
            });
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Delegates to dispatch with code 0 and the given name, so the query is keyed by name.
     */
    @Override
    public void addEntry(String name, Visitor3 visitor3, RequestOptions requestOptions) {
        dispatch(0, name, visitor3, requestOptions);
    }

    /**
     * The name and content must be non-null; the new request carries this client's tag.
     */
    @Override
    public Request newRequest(String name, Content content) {
        CipherUtil.requireAllNonNull(name, content);
        BasicRequest basicRequest = new BasicRequest(name, content);
        basicRequest.tag = this.tag;
        return basicRequest;
    }

    /**
     * Passes a null name, so the query is keyed only by the code.
     */
    @Override
    public void requestStatusWithOptions(int code, Visitor3 visitor3, RequestOptions requestOptions) {
        dispatch(code, null, visitor3, requestOptions);
    }

    /**
     * Blocking query by code with no name and no options.
     */
    @Override
    public SourceHolder fetchStatus(int code) {
        return createCall(code, null, null);
    }

    @Override
    public void openAsync(ApiResult apiResult, Visitor2 visitor2) {
        sendWithCallback(apiResult, visitor2, null);
    }

    @Override
    public SourceHolder fetchStatusWithOptions(int code, RequestOptions requestOptions) {
        return createCall(code, null, requestOptions);
    }

    /**
     * Checks the level with DefaultLogRecord.checkLevel before building, so an invalid level fails
     * before any record exists. Only text is required non-null.
     */
    @Override
    public LogEntry createLogRecord(int level, String text, String message, String details, Map<String, String> map) {
        CipherUtil.requireAllNonNull(text);
        DefaultLogRecord.checkLevel(level);
        DefaultLogRecord defaultLogRecord = new DefaultLogRecord(level, text, message, details, map);
        defaultLogRecord.tag = this.tag;
        return defaultLogRecord;
    }

    @Override
    public void removeEntry(String name, Visitor3 visitor3) {
        // Unlike addEntry, the name is checked here before dispatch; the dispatched call is
        // otherwise the same query with code 0 and no options.
        CipherUtil.requireAllNonNull(name);
        dispatch(0, name, visitor3, null);
    }

    @Override
    public LogEntry createErrorRecord(int level, String text, Exception exception, String details,
            Map<String, String> map) {
        CipherUtil.requireAllNonNull(text);
        // The exception becomes its stack-trace string and is used as the message, then handled
        // exactly like createLogRecord.
        return createLogRecord(level, text, CipherUtil.getStackTraceString(exception), details, map);
    }

    @Override
    public SourceHolder fetchStatusByName(String name) {
        CipherUtil.requireAllNonNull(name);
        // Blocking query by name with code 0 and no options.
        return createCall(0, name, null);
    }

    @Override
    public void openAsyncWithOptions(ApiResult apiResult, Visitor2 visitor2, RequestOptions requestOptions) {
        sendWithCallback(apiResult, visitor2, requestOptions);
    }

    @Override
    public ResultCallback sendSync(SolverAdapter solverAdapter) {
        // Blocking send with no options; equivalent to acquireHandle with null options.
        return executeSync(solverAdapter, null);
    }

    @Override
    public SourceHolder fetchStatusByNameWithOptions(String name, RequestOptions requestOptions) {
        return createCall(0, name, requestOptions);
    }

    @Override
    public void send(SolverAdapter solverAdapter, ResultListener resultListener) {
        // Asynchronous send with no options; the listener gets its result on the main looper or,
        // for early failures, on the calling thread.
        sendAsync(solverAdapter, resultListener, null);
    }

    @Override
    public void sendWithOptions(SolverAdapter solverAdapter, ResultListener resultListener,
            RequestOptions requestOptions) {
        sendAsync(solverAdapter, resultListener, requestOptions);
    }

    @Override
    public ResultCallback acquireHandle(SolverAdapter solverAdapter, RequestOptions requestOptions) {
        // Same blocking path as sendSync, but with request options passed through.
        return executeSync(solverAdapter, requestOptions);
    }

    @Override
    public Attachment createAttachment(Fraction content, String name, Content body, Map<String, String> headerMap) {
        // The headerMap is not checked, so a null map reaches AttachmentPart as given.
        CipherUtil.requireAllNonNull(content, name, body);
        return new AttachmentPart(content, name, body, headerMap);
    }

    @Override
    public Region getSnapshot(ApiResult apiResult) {
        // Blocking page fetch with no options.
        return openStream(apiResult, null);
    }

    @Override
    public void requestStatus(int code, Visitor3 visitor3) {
        // Asynchronous query by code alone, with no name and no options.
        dispatch(code, null, visitor3, null);
    }

    @Override
    public Region getSnapshotWithOptions(ApiResult apiResult, RequestOptions requestOptions) {
        return openStream(apiResult, requestOptions);
    }

    @Override
    public HttpResponse2 buildDocument(String name, Date document, Fraction content, String replyToMessageCloudId,
            String replyToAccountName, String replyTo, String to, String cc, Content bcc, Attachment[] attachments,
            Map<String, String> headerMap) {
        // Only these five arguments are checked; the date, reply fields, recipients, attachments
        // and header map are passed through as given, including nulls.
        CipherUtil.requireAllNonNull(name, content, replyToAccountName, cc, bcc);
        MailMessage mailMessage = new MailMessage(name, document, content, replyToMessageCloudId, replyToAccountName,
                replyTo, to, cc, bcc, attachments, headerMap);
        mailMessage.tag = this.tag;
        return mailMessage;
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exception) throws T {
        // The unchecked cast to T is erased at run time, so the original throwable is thrown as
        // is. Callers write "throw rethrowUnchecked(...)" so the compiler treats the branch as
        // ending.
        throw (T) exception;
    }
}
