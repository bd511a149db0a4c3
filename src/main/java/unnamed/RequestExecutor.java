package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class RequestExecutor implements RequestApi {
	private static byte[] encodedBytes = null;
	private static int seed;
	private static int charOffset;
	private static char[] charTable;
	private static boolean forwardMode;
	private static boolean inverseMode;
	private final ClientConfig sessionProvider;
	private final byte[] tagBytes;

	static {
		initDecodeTables();
		charOffset = 151;
		charTable = new char[]{};
		forwardMode = true;
		inverseMode = true;
	}

	public RequestExecutor(ClientConfig config, String tag) {
		if (tag != null && tag.trim().length() > 0 && config != null) {
			sessionProvider = config;
			try {
				tagBytes = tag.getBytes(decodeText(null, null,
						"",
						127).intern());
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(decodeText(null, null,
						"",
						127).intern());
			}
		} else {
			throw new IllegalArgumentException(decodeText(null, null,
					"",
					127).intern());
		}
	}

	private void executeRequest(@NonNull ResponseCallback2 callback, @Nullable RequestOptions options) {
		try {
			if (Registry.getTimer().isActive()) {
				throw new ConfigException(decodeText(null, null,
						"",
						127).intern());
			}
			Checks.requireAllNonNull(callback);
			RequestUtils.init();

			ServiceClient2 response;
			try {
				final ServiceClient client = sessionProvider.getServiceClient();
				final ResultCallback transportCallback = new ResultCallback() {
					private static byte[] nameBytes = null;
					private static int nameSeed;

					static {
						initNameTable();
					}

					private static void initNameTable() {
						nameBytes = new byte[]{};
						nameSeed = 204;
					}

					// Decodes a getter name of CacheException from the encoded byte table.
					private static String decodeGetterName(int n, byte s, byte b) {
						byte[] table = nameBytes;
						int iv = 103 - n * 2;
						int scale = b + 4;
						int len = s * 2 + 8;
						byte[] buf = new byte[len];
						if (table == null) {
							iv = len + -iv - 9;
						}
						int ptr = 0;
						while (true) {
							scale++;
							buf[ptr++] = (byte) iv;
							if (ptr == len) {
								return new String(buf, 0);
							}
							iv = iv + -table[scale] - 9;
						}
					}

					@Override
					public void onSuccess(TransportResult.PageResult result) {
						ServiceClient2 response = new ServiceClient2(result);
						postResult(callback, response);
					}

					@Override
					public void onFailure(CacheException error) {
						try {
							byte first = (byte) 0;
							byte second = first;
							byte third = (byte) (second | 8);
							Throwable cause;
							byte lengthKey;
							byte offsetKey;
							try {
								cause = (Throwable) CacheException.class.getMethod(decodeGetterName(first, second, third))
										.invoke(error);
								lengthKey = (byte) (first + 1);
								offsetKey = (byte) -lengthKey;
							} catch (Throwable t) {
								Throwable inner = t.getCause();
								if (inner != null) {
									throw inner;
								}
								throw t;
							}
							String message;
							try {
								message = (String) CacheException.class.getMethod(decodeGetterName(first, lengthKey, offsetKey))
										.invoke(error);
							} catch (Throwable t) {
								Throwable inner = t.getCause();
								if (inner != null) {
									throw inner;
								}
								throw t;
							}
							AccessDeniedException exception = new AccessDeniedException(cause, message);
							ServiceClient2 response = new ServiceClient2(exception);
							postResult(callback, response);
						} catch (Throwable thrown) {
							throw sneakyThrow(thrown);
						}
					}
				};

				if (options != null) {
					Map<String, String> strMap = RequestUtils.toStringMap(options.getHeaders());
					Credentials config = new Credentials.RequestConfigBuilder(strMap).build();
					client.getTransport().submitWithOptions(tagBytes, null, transportCallback, config);
				} else {
					client.getTransport().submit(tagBytes, null, transportCallback);
				}
				return;
			} catch (AccessDeniedException e) {
				response = new ServiceClient2(e);
			} catch (CacheException e2) {
				String message;
				try {
					byte length = (byte) (seed & 7);
					byte key = (byte) (length - 1);
					message = (String) CacheException.class.getMethod(decodeName(length, key, (byte) (key + 1))).invoke(e2);
				} catch (Throwable t) {
					Throwable cause = t.getCause();
					if (cause != null) {
						throw cause;
					}
					throw t;
				}
				response = new ServiceClient2(new AccessDeniedException(e2, message));
			}
			callback.onResponse(response);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	private void postCallback(@NonNull StreamCallback callback, @NonNull Response2 response) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onResponse(response);
			}
		});
	}

	private Region fetchBatchWithOptions(@NonNull List<Header3> headers, @Nullable RequestOptions options) {
		try {
			if (Registry.getTimer().isActive()) {
				throw new ConfigException(decodeText(null, null,
						"",
						127).intern());
			}
			RequestUtils.ensureMainThread();

			List<String> convertedHeaders = convertHeaders(headers);
			ServiceClient2 kv;
			try {
				ServiceClient client = sessionProvider.getServiceClient();
				Telemetry.INSTANCE.record(new PayloadWriter(client, tagBytes));
				TransportResult.PageResult result;
				if (options != null) {
					Map<String, String> strMap = RequestUtils.toStringMap(options.getHeaders());
					Credentials config = new Credentials.RequestConfigBuilder(strMap).build();
					result = client.getTransport().fetchWithOptions(tagBytes, convertedHeaders, config);
				} else {
					result = client.getTransport().fetch(tagBytes, convertedHeaders);
				}
				kv = new ServiceClient2(result);
			} catch (CacheException e) {
				Throwable cause;
				try {
					cause = (Throwable) CacheException.class.getMethod(decodeName(0, (byte) 0, (byte) 0)).invoke(e);
				} catch (Throwable t) {
					Throwable inner = t.getCause();
					if (inner != null) {
						throw inner;
					}
					throw t;
				}
				String message;
				try {
					byte length = (byte) (seed & 7);
					byte key = (byte) (length - 1);
					message = (String) CacheException.class.getMethod(decodeName(length, key, (byte) (key + 1))).invoke(e);
				} catch (Throwable t) {
					Throwable inner = t.getCause();
					if (inner != null) {
						throw inner;
					}
					throw t;
				}
				kv = new ServiceClient2(new AccessDeniedException(cause, message));
			} catch (AccessDeniedException e) {
				kv = new ServiceClient2(e);
			}
			return kv;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	private static void initDecodeTables() {
		encodedBytes = new byte[]{};
		seed = 161;
	}

	// Decodes a getter name from the encoded byte table.
	private static String decodeName(int n, short s, byte b) {
		int iv = 103 - s * 2;
		int len = n * 2 + 8;
		int scale = 13 - b * 9;
		byte[] buf = new byte[len];
		if (encodedBytes == null) {
			iv = scale + -len - 9;
			++scale;
		}
		int ptr = 0;
		while (true) {
			buf[ptr++] = (byte) iv;
			if (ptr == len) {
				return new String(buf, 0);
			}
			iv += -encodedBytes[scale++];
			iv += -9;
		}
	}

	// Decodes an obfuscated text through the character table.
	private static String decodeText(String javaStr, int[] numbers, String phoneDigits, int base) {
		try {
			byte[] s = phoneDigits != null ? phoneDigits.getBytes("") : null;
			char[] c = javaStr != null ? javaStr.toCharArray() : null;

			if (forwardMode) {
				int padValue = s.length;
				char[] result = new char[padValue];
				for (int i = 0; i < padValue; ++i) {
					result[i] = (char) (charTable[s[padValue - 1 - i] + base] - charOffset);
				}
				return new String(result);
			} else if (inverseMode) {
				int padValue = c.length;
				char[] result = new char[padValue];
				for (int i = 0; i < padValue; ++i) {
					result[i] = (char) (charTable[c[padValue - 1 - i] - base] - charOffset);
				}
				return new String(result);
			} else {
				int padValue = numbers.length;
				char[] result = new char[padValue];
				for (int i = 0; i < padValue; ++i) {
					result[i] = (char) (charTable[numbers[padValue - 1 - i] - base] - charOffset);
				}
				return new String(result);
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	private List<String> convertHeaders(List<Header3> headers) {
		if (headers == null) {
			return null;
		}

		List<String> builder = new ArrayList<>();
		for (Header3 header : headers) {
			builder.add(RequestUtils.buildKey(header));
		}
		return builder;
	}

	private void executeStreaming(@NonNull StreamCallback callback, @Nullable RequestOptions options) {
		try {
			if (Registry.getTimer().isActive()) {
				throw new ConfigException(decodeText(null, null,
						"",
						127).intern());
			}
			Checks.requireAllNonNull(callback);

			ExceptionWrapper wrapper;
			try {
				final ServiceClient client = sessionProvider.getServiceClient();
				Telemetry.INSTANCE.record(new PayloadWriter(client, tagBytes));
				final RequestCallback transportCallback = new RequestCallback() {
					@Override
					public void onFailure(CacheException error) {
						ExceptionWrapper failure = new ExceptionWrapper(error);
						postCallback(callback, failure);
					}

					@Override
					public void onResponse(TransportResult.ResponseInfo info) {
						Response2 response = parseResponseInternal(info);
						postCallback(callback, response);
					}
				};

				if (options != null) {
					Map<String, String> strMap = RequestUtils.toStringMap(options.getHeaders());
					Credentials config = new Credentials.RequestConfigBuilder(strMap).build();
					client.getTransport().streamWithOptions(tagBytes, transportCallback, config);
				} else {
					client.getTransport().stream(tagBytes, transportCallback);
				}
				return;
			} catch (AccessDeniedException e2) {
				wrapper = new ExceptionWrapper(e2);
			} catch (CacheException e) {
				String message;
				try {
					byte length = (byte) (seed & 7);
					byte key = (byte) (length - 1);
					message = (String) CacheException.class.getMethod(decodeName(length, key, (byte) (key + 1))).invoke(e);
				} catch (Throwable t) {
					Throwable cause = t.getCause();
					if (cause != null) {
						throw cause;
					}
					throw t;
				}
				wrapper = new ExceptionWrapper(new AccessDeniedException(e, message));
			}
			callback.onResponse(wrapper);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	private Response2 parseResponseInternal(TransportResult.ResponseInfo info) {
		List<Header3> headers = new ArrayList<>();
		String contentType = null;
		if (info != null) {
			List<String> rawHeaders = info.headers;
			if (rawHeaders != null) {
				Iterator<String> iterator = rawHeaders.iterator();
				while (iterator.hasNext()) {
					String h = iterator.next();
					int idx = h.indexOf(decodeText(null, null,
							"",
							127).intern());
					if (idx < 0) {
						contentType = decodeText(null, null,
								"",
								127).intern();
						break;
					}
					headers.add(new Header3(h.substring(0, idx), h.substring(idx + 1)));
				}
			}
		}
		return new ExceptionWrapper(info, headers, contentType);
	}

	private Region fetchResponse(@Nullable RequestOptions options) {
		try {
			if (Registry.getTimer().isActive()) {
				throw new ConfigException(decodeText(null, null,
						"",
						127).intern());
			}
			RequestUtils.ensureMainThread();

			ServiceClient2 kv;
			try {
				ServiceClient client = sessionProvider.getServiceClient();
				RequestUtils.process(client, tagBytes);
				TransportResult.PageResult result;
				if (options != null) {
					Map<String, String> strMap = RequestUtils.toStringMap(options.getHeaders());
					Credentials config = new Credentials.RequestConfigBuilder(strMap).build();
					result = client.getTransport().fetchWithOptions(tagBytes, null, config);
				} else {
					result = client.getTransport().fetch(tagBytes, null);
				}
				kv = new ServiceClient2(result);
			} catch (CacheException e) {
				Throwable cause;
				try {
					cause = (Throwable) CacheException.class.getMethod(decodeName(0, (byte) 0, (byte) 0)).invoke(e);
				} catch (Throwable t) {
					Throwable inner = t.getCause();
					if (inner != null) {
						throw inner;
					}
					throw t;
				}
				String message;
				try {
					byte length = (byte) (seed & 7);
					byte key = (byte) (length - 1);
					message = (String) CacheException.class.getMethod(decodeName(length, key, (byte) (key + 1))).invoke(e);
				} catch (Throwable t) {
					Throwable inner = t.getCause();
					if (inner != null) {
						throw inner;
					}
					throw t;
				}
				kv = new ServiceClient2(new AccessDeniedException(cause, message));
			} catch (AccessDeniedException e) {
				kv = new ServiceClient2(e);
			}
			return kv;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	private void batchSyncWithOptions(@NonNull List<Header3> headers, @NonNull BatchCallback callback, @Nullable RequestOptions options) {
		try {
			if (Registry.getTimer().isActive()) {
				throw new ConfigException(decodeText(null, null,
						"",
						127).intern());
			}
			Checks.requireAllNonNull(callback);
			RequestUtils.init();

			ExceptionWrapper wrapper;
			try {
				final ServiceClient client = sessionProvider.getServiceClient();
				List<String> convertedHeaders = convertHeaders(headers);
				final ResultCallback transportCallback = new ResultCallback() {
					private static byte[] nameBytes = null;
					private static int nameSeed;

					static {
						initNameTable();
					}

					private static void initNameTable() {
						nameBytes = new byte[]{};
						nameSeed = 227;
					}

					// Decodes a getter name of CacheException from the encoded byte table.
					private static String decodeAccessorName(int n, int s, int b) {
						byte[] table = nameBytes;
						int scale = 13 - n * 9;
						int iv = 103 - b * 4;
						int len = 10 - s * 2;
						byte[] buf = new byte[len];
						int last = len - 1;
						if (table == null) {
							iv = scale++ + last - 9;
						}
						int ptr = 0;
						while (true) {
							buf[ptr] = (byte) iv;
							if (ptr == last) {
								return new String(buf, 0);
							}
							ptr++;
							iv = iv + table[scale++] - 9;
						}
					}

					@Override
					public void onSuccess(TransportResult.PageResult result) {
						ServiceClient2 response = new ServiceClient2(result);
						postBatchResult(callback, response);
					}

					@Override
					public void onFailure(CacheException error) {
						try {
							byte first = (byte) 0;
							byte second = (byte) (first + 1);
							byte third = (byte) (second - 1);
							Throwable cause;
							try {
								cause = (Throwable) CacheException.class.getMethod(decodeAccessorName(first, second, third))
										.invoke(error);
							} catch (Throwable t) {
								Throwable inner = t.getCause();
								if (inner != null) {
									throw inner;
								}
								throw t;
							}
							String message;
							try {
								byte length = (byte) (nameSeed & 5);
								byte key = (byte) (length - 1);
								message = (String) CacheException.class.getMethod(decodeAccessorName(length, key, key))
										.invoke(error);
							} catch (Throwable t) {
								Throwable inner = t.getCause();
								if (inner != null) {
									throw inner;
								}
								throw t;
							}
							AccessDeniedException exception = new AccessDeniedException(cause, message);
							ServiceClient2 response = new ServiceClient2(exception);
							postBatchResult(callback, response);
						} catch (Throwable thrown) {
							throw sneakyThrow(thrown);
						}
					}
				};

				if (options != null) {
					Map<String, String> strMap = RequestUtils.toStringMap(options.getHeaders());
					Credentials config = new Credentials.RequestConfigBuilder(strMap).build();
					client.getTransport().submitWithOptions(tagBytes, convertedHeaders, transportCallback, config);
				} else {
					client.getTransport().submit(tagBytes, convertedHeaders, transportCallback);
				}
				return;
			} catch (AccessDeniedException e) {
				wrapper = new ExceptionWrapper(e);
			} catch (CacheException e2) {
				String message;
				try {
					byte length = (byte) (seed & 7);
					byte key = (byte) (length - 1);
					message = (String) CacheException.class.getMethod(decodeName(length, key, (byte) (key + 1))).invoke(e2);
				} catch (Throwable t) {
					Throwable cause = t.getCause();
					if (cause != null) {
						throw cause;
					}
					throw t;
				}
				wrapper = new ExceptionWrapper(new AccessDeniedException(e2, message));
			}
			callback.onResponse(wrapper);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	private void postResult(@NonNull ResponseCallback2 callback, @NonNull ServiceClient2 response) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onResponse(response);
			}
		});
	}

	private void postBatchResult(@NonNull BatchCallback callback, @NonNull ServiceClient2 response) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onResponse(response);
			}
		});
	}

	private Response2 fetchInfoWithOptions(@Nullable RequestOptions options) {
		if (Registry.getTimer().isActive()) {
			throw new ConfigException(decodeText(null, null,
					"",
					127).intern());
		}
		RequestUtils.ensureMainThread();

		Response2 kv;
		try {
			ServiceClient client = sessionProvider.getServiceClient();
			Telemetry.INSTANCE.record(new PayloadWriter(client, tagBytes));
			TransportResult.ResponseInfo info;
			if (options != null) {
				Map<String, String> strMap = RequestUtils.toStringMap(options.getHeaders());
				Credentials config = new Credentials.RequestConfigBuilder(strMap).build();
				info = client.getTransport().fetchInfoWithOptions(tagBytes, config);
			} else {
				info = client.getTransport().fetchInfo(tagBytes);
			}
			kv = parseResponseInternal(info);
		} catch (CacheException | AccessDeniedException e) {
			kv = new ExceptionWrapper(e);
		}

		return kv;
	}

	@Override
	public Response2 getResponse() {
		return fetchInfoWithOptions(null);
	}

	@Override
	public void send(ResponseCallback2 callback, RequestOptions options) {
		executeRequest(callback, options);
	}

	@Override
	public Region sendSyncWith(RequestOptions options) {
		return fetchResponse(options);
	}

	@Override
	public void stream(StreamCallback callback, RequestOptions options) {
		executeStreaming(callback, options);
	}

	@Override
	public void sendDefault(ResponseCallback2 callback) {
		executeRequest(callback, null);
	}

	@Override
	public Response2 fetch(RequestOptions options) {
		return fetchInfoWithOptions(options);
	}

	@Override
	public Region runSync() {
		return fetchResponse(null);
	}

	@Override
	public void sendBatch(List<Header3> headers, BatchCallback callback) {
		batchSyncWithOptions(headers, callback, null);
	}

	@Override
	public void streamDefault(StreamCallback callback) {
		executeStreaming(callback, null);
	}

	@Override
	public void sendBatchWith(List<Header3> headers, BatchCallback callback, RequestOptions options) {
		batchSyncWithOptions(headers, callback, options);
	}

	@Override
	public Region batchSync(List<Header3> headers, RequestOptions options) {
		return fetchBatchWithOptions(headers, options);
	}

	@Override
	public Region batchSyncDefault(List<Header3> headers) {
		return fetchBatchWithOptions(headers, null);
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}

}
