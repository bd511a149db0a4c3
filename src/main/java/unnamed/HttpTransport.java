/*
 * Sends one HTTP or HTTPS request and returns a Result holding the response headers, body, status
 * code and reason phrase. The public execute checks the URL and method and appends the
 * form-encoded params to the URL. sendWithConnection then validates the scheme and opens an
 * HttpURLConnection. It sets timeouts, TLS, headers and the body, connects, and hands the
 * connection to readResponse. performRequest is a second path for POST or PUT through an Apache
 * HttpClient, with buildResult reading its response. All constant strings come from decode over a
 * table filled in the static block, so that block must run before any constant is built. Responses
 * with status 504 or 408 become exceptions rather than results.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public final class HttpTransport {

	/**
	 * Encoded characters that decode reads in slices by offset and length, so every string
	 * constant depends on initCharTable having run first.
	 */
	private static char[] charTable;
	/**
	 * Multiplied by the character index inside decode and XORed into each character.
	 */
	private static long charKey;
	/**
	 * Read by decodeName, which builds the class and method names used through reflection.
	 */
	private static byte[] nameBytes;
	private static int nameSeed;

	// The string tables must be ready before the constants below are decoded.
	static {
		initNameBytes();
		initCharTable();
	}

	/**
	 * Used only as the tag argument to log, which ignores it.
	 */
	private final static String logTag = decode('\ud5b6', 856, 5).intern() + HttpTransport.class.getSimpleName();

	/**
	 * The same two decode calls are repeated inline in performRequest and configureConnection, so
	 * the array and those calls must stay in step.
	 */
	private final static String[] writeMethods = new String[]{decode('\ue877', 152, 4).intern(), decode('\0', 156, 3).intern()};
	/**
	 * The second entry is decoded with the same key, offset and length as the single entry of
	 * httpsSchemes, so any URL that isHttpsUrl accepts also passes isHttpUrl.
	 */
	private final static String[] httpSchemes = new String[]{decode('\0', 861, 4).intern(), decode('\u7fc4', 865, 5).intern()};
	private final static String[] httpsSchemes = new String[]{decode('\u7fc4', 865, 5).intern()};

	/**
	 * Checks nothing itself: each trust check forwards to whatever getTrustManager returns, which
	 * is either the configured manager or the platform default.
	 */
	private X509TrustManager trustAllManager = new X509TrustManager() {
		@Override
		public void checkClientTrusted(X509Certificate[] paramArrayOfX509Certificate, String paramString) throws CertificateException {
			delegate().checkClientTrusted(paramArrayOfX509Certificate, paramString);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] paramArrayOfX509Certificate, String paramString) throws CertificateException {
			delegate().checkServerTrusted(paramArrayOfX509Certificate, paramString);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			try {
				return getTrustManager().getAcceptedIssuers();
			} catch (HttpTransportException e) {
				return new X509Certificate[0];
			}
		}

		// Wraps HttpTransportException in CertificateException, the only checked type the two
		// check methods may throw.
		private X509TrustManager delegate() throws CertificateException {
			try {
				return getTrustManager();
			} catch (HttpTransportException e) {
				throw new CertificateException(e);
			}
		}
	};


	/**
	 * Null until setHeaders is called; it is read at request time by HttpClientFactory.create and
	 * by PinnedSocketFactory.
	 */
	private List<String> headers;
	/**
	 * Supplies the timeout, whether non-secure URLs are allowed, the hostname policy and whether a
	 * custom SSL context is built.
	 */
	private final RequestSettings settings;
	/**
	 * May be null, in which case getTrustManager falls back to the platform default manager.
	 */
	private final X509TrustManager trustManager;

	public HttpTransport(RequestSettings settings, X509TrustManager trustManager) throws HttpTransportException {
		this.trustManager = trustManager;
		this.settings = settings;
	}

	/**
	 * Needs a non-empty headers map and a method equal to one of writeMethods, or it throws. The
	 * URL is parsed twice: as URL for scheme validation and the client factory, and as URI for the
	 * request object.
	 */
	private Result performRequest(String url, byte[] data, String method, Map<String, byte[]> headers) throws HttpTransportException {
		try {
			URL parsedUrl = new URL(url);
			this.validateUrl(parsedUrl);
			URI uri = new URI(url);
			HttpEntityEnclosingRequestBase request = null;
			if(headers != null && !headers.isEmpty()) {
				int methodCount = writeMethods.length;

				// Every entry is checked; request stays null when the method matches neither, and
				// that leads to the exception below.
				for(int index = 0; index < methodCount; ++index) {
					if(writeMethods[index].equals(method)) {
						if(method.equals(decode('\ue877', 152, 4).intern())) {
							request = new HttpPost(uri);
						} else if(method.equals(decode('\0', 156, 3).intern())) {
							request = new HttpPut(uri);
						}
					}
				}

				if(request == null) {
					throw new HttpTransportException(decode('\0', 159, 16).intern() + method + decode('\0', 175, 18).intern() + Arrays.toString(writeMethods));
				} else {
					for(String name : headers.keySet()) {
						byte[] value = headers.get(name);
						// Header bytes are turned into text with the platform default charset.
						request.setHeader(name, new String(value));
					}

					request.setEntity(new ByteArrayEntity(data));
					String clientString = decode('\u1dcc', 193, 22).intern();
					// A new client is built on every call from the trust manager, the shared
					// headers list, the URL and the settings.
					DefaultHttpClient httpClient = HttpClientFactory.create(this.getTrustManager(), clientString, this.headers, parsedUrl, this.settings);
					HttpContext httpContext = new BasicHttpContext();
					// A fresh cookie store per call, so cookies never carry from one request to
					// the next.
					BasicCookieStore cookieStore = new BasicCookieStore();
					httpContext.setAttribute(decode('\0', 215, 17).intern(), cookieStore);

					try {
						// The header messages are still built even though log discards them.
						Header[] requestHeaders = request.getAllHeaders();
						int headerCount = requestHeaders.length;

						for(int index = 0; index < headerCount; ++index) {
							Header header = requestHeaders[index];
							this.log(logTag, decode(';', 232, 28).intern() + header.getName() + decode('\u5c13', 260, 30).intern() + header.getValue());
						}

						HttpResponse response = httpClient.execute(request, httpContext);
						return this.buildResult(response);
					} catch (ConnectTimeoutException e) {
						throw new HttpTransportException(decode('\0', 290, 24).intern(), e);
					} catch (IOException e) {
						// Unlike the timeout case, this exception is thrown without the original
						// cause attached.
						throw new HttpTransportException(decode('\0', 314, 18).intern());
					}
				}
			} else {
				throw new HttpTransportException(decode('\0', 120, 32).intern());
			}
		} catch (MalformedURLException e) {
			throw new HttpTransportException(decode('\0', 71, 49).intern(), e);
		} catch (URISyntaxException e) {
			throw new HttpTransportException(decode('\u6ff6', 0, 43).intern(), e);
		}
	}

	/**
	 * Null text yields an empty string. The charset name is decoded, and an unsupported charset
	 * becomes an HttpTransportException.
	 */
	private String urlEncode(String text) throws HttpTransportException {
		String encodedText = "";
		if(text != null) {
			try {
				encodedText = URLEncoder.encode(text, decode('\uc004', 740, 5).intern());
			} catch (UnsupportedEncodingException e) {
				throw new HttpTransportException(decode('\u014f', 745, 21).intern(), e);
			}
		}

		return encodedText;
	}

	/**
	 * Each pair of ISO-8859-1 bytes becomes one char, because ByteBuffer is big-endian by default,
	 * filling 870 slots. decode(…, 865, 5) reads slots 865 to 869, the last ones. Any failure is
	 * rethrown unchecked and surfaces as an ExceptionInInitializerError.
	 */
	static void initCharTable() {
		try {
			charKey = 8977670689801899345L;
			char[] table = new char[870];
			ByteBuffer.wrap(""
					.getBytes("ISO-8859-1")).asCharBuffer().get(table, 0, 870);
			charTable = table;
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * A null map adds nothing. Each value is decoded with the platform charset, and a header
	 * rejected with IllegalArgumentException is only logged, so the remaining headers are still
	 * applied.
	 */
	private void applyHeaders(HttpURLConnection connection, Map<String, byte[]> headers) {
		if(headers != null) {
			Iterator<Map.Entry<String, byte[]>> entries = headers.entrySet().iterator();

			while(entries.hasNext()) {
				Map.Entry<String, byte[]> header = entries.next();
				String key = header.getKey();
				String value = new String(header.getValue());
				this.log(logTag, decode(';', 232, 28).intern() + header.getKey() + decode('\u5c13', 260, 30).intern() + new String(header.getValue()));

				try {
					connection.setRequestProperty(key, value);
				} catch (IllegalArgumentException e) {
					String message;
					try {
						// Invokes, on the caught exception, a no-argument method whose name
						// decodeName builds, and takes the String result as the log message.
						message = (String) IllegalArgumentException.class
								.getMethod(decodeName((byte) (nameSeed & 0x3d), (byte) -nameBytes[26], (byte) -nameBytes[4]), (Class<?>[]) null)
								.invoke(e, (Object[]) null);
					} catch (Throwable reflectionError) {
						// invoke wraps failures in InvocationTargetException, so the real cause is
						// unwrapped and rethrown unchecked.
						Throwable cause = reflectionError.getCause();
						throw rethrow(cause != null ? cause : reflectionError);
					}
					this.log(logTag, message);
				}
			}
		}

	}

	/**
	 * Uses the strict verifier unless settings.allowsAllHostnames() is true, in which case
	 * HttpsURLConnection's default verifier is installed instead.
	 */
	private void configureHostnameVerifier(HttpsURLConnection connection) {
		HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
		if(this.settings.allowsAllHostnames()) {
			hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
		}

		connection.setHostnameVerifier(hostnameVerifier);
	}

	/**
	 * Runs first in the static block because decodeName reads these values.
	 */
	private static void initNameBytes() {
		nameBytes = new byte[]{};
		nameSeed = 143;
	}

	/**
	 * Throws the unchecked IllegalArgumentException, not HttpTransportException, so callers that
	 * catch only the declared type will not see it. The scheme must be in httpSchemes, and it must
	 * also be in httpsSchemes unless settings.allowsHttp() is true.
	 */
	private void validateUrl(URL url) throws HttpTransportException {
		if(!this.isHttpUrl(url)) {
			throw new IllegalArgumentException(decode('\udbe8', 766, 29).intern());
		}
		if(!this.settings.allowsHttp() && !this.isHttpsUrl(url)) {
			throw new IllegalArgumentException(decode('\0', 795, 33).intern());
		}
	}

	private void configureSsl(HttpsURLConnection connection) throws HttpTransportException {
		SecureRandom random;
		try {
			try {
				Object[] arguments = {decode('\0', 828, 8).intern()};
				// Loads a class and calls a static one-String-argument method on it by reflection,
				// passing the decoded argument, and casts the result to SecureRandom.
				Class<?> randomClass = Class.forName(decodeName((byte) (nameSeed & 3), (byte) 32, nameBytes[12]));
				byte nameKey = nameBytes[12];
				random = (SecureRandom) randomClass.getMethod(decodeName(nameKey, nameKey, nameBytes[45]), String.class)
						.invoke(null, arguments);
			} catch (Throwable reflectionError) {
				// Unwrapping the cause lets a NoSuchAlgorithmException raised inside the invoked
				// method reach its own catch below.
				Throwable cause = reflectionError.getCause();
				if(cause != null) {
					throw cause;
				}
				throw reflectionError;
			}
		} catch (NoSuchAlgorithmException e) {
			throw new HttpTransportException(decode('\0', 836, 17).intern());
		} catch (Throwable e) {
			throw rethrow(e);
		}

		javax.net.ssl.SSLSocketFactory sslSocketFactory;
		// The custom context gets no key managers (null), so it presents no client certificate. It
		// trusts through getTrustManager and uses the SecureRandom obtained above.
		if(this.settings.useCustomSsl()) {
			SSLContext sslContext = null;

			try {
				sslContext = SSLContext.getInstance(decode('\0', 853, 3).intern());
				sslContext.init(null, new TrustManager[]{getTrustManager()}, random);
			} catch (KeyManagementException e) {
				throw new HttpTransportException(decode('\0', 836, 17).intern());
			} catch (NoSuchAlgorithmException e) {
				throw new HttpTransportException(decode('\0', 836, 17).intern());
			}

			sslSocketFactory = sslContext.getSocketFactory();
		} else {
			sslSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
		}

		// Either factory is wrapped in PinnedSocketFactory together with the shared headers list.
		// configureConnection later sets the connect timeout again to the same value.
		connection.setSSLSocketFactory(new PinnedSocketFactory(sslSocketFactory, this.headers));
		int timeout = this.settings.getTimeout();
		connection.setConnectTimeout(timeout);
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. An empty stream gives a zero-length array,
	 * and the stream is left open for the caller to close.
	 */
	private byte[] readAll(InputStream stream) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024);
		byte[] buf = new byte[1024];
		for(int len = stream.read(buf); len != -1; len = stream.read(buf)) {
			outputStream.write(buf, 0, len);
		}

		return outputStream.toByteArray();
	}

	/**
	 * When a header name repeats, the later value overwrites the earlier one in the map.
	 */
	private Result buildResult(HttpResponse response) throws HttpTransportException {
		Map<String, String> responseHeaders = new HashMap<>();
		Header[] allHeaders = response.getAllHeaders();
		int headerCount = allHeaders.length;

		for(int index = 0; index < headerCount; ++index) {
			Header header = allHeaders[index];
			this.log(logTag, decode('\uc0d1', 332, 29).intern() + header.getName() + decode('\0', 361, 31).intern() + header.getValue());
			responseHeaders.put(header.getName(), header.getValue());
		}

		StatusLine statusLine = response.getStatusLine();
		int responseCode = statusLine.getStatusCode();
		// Status 504 or 408 throws with the same message as the connect-timeout path, decoded from
		// offset 290 with length 24.
		if(responseCode != 504 && responseCode != 408) {
			String message = statusLine.getReasonPhrase();
			ProtocolVersion protocol = statusLine.getProtocolVersion();
			this.log(logTag, decode('\0', 392, 24).intern() + responseCode + decode('\0', 416, 16).intern() + message + decode('\0', 432, 17).intern() + protocol.toString());
			HttpEntity entity = response.getEntity();
			InputStream inputStream = null;
			BufferedInputStream bufferedStream = null;

			try {
				inputStream = entity.getContent();
				bufferedStream = new BufferedInputStream(inputStream);
				byte[] body = this.readAll(bufferedStream);
				return new Result(responseHeaders, body, responseCode, message);
			} catch (IOException e) {
				throw new HttpTransportException(decode('\0', 314, 18).intern());
			} catch (IllegalStateException e) {
				throw new HttpTransportException(decode('\0', 314, 18).intern());
			} finally {
				if(bufferedStream != null) {
					try {
						bufferedStream.close();
					} catch (IOException e) {
						this.log(logTag, decode('\u81bc', 449, 34).intern());
					}
				}

				if(inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						this.log(logTag, decode('\0', 483, 25).intern());
					}
				}

				if(entity != null) {
					try {
						entity.consumeContent();
					} catch (IOException e) {
						this.log(logTag, decode('\0', 508, 27).intern());
					}
				}

			}
		} else {
			throw new HttpTransportException(decode('\0', 290, 24).intern());
		}
	}

	/**
	 * Prefers the configured manager. Otherwise it initialises the default TrustManagerFactory
	 * with a null KeyStore, which means the platform trust store, and returns the first
	 * X509TrustManager. Every failure, including finding none, ends in the same exception.
	 */
	private X509TrustManager getTrustManager() throws HttpTransportException {
		if(this.trustManager != null) {
			return this.trustManager;
		} else {
			try {
				TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				factory.init((KeyStore)null);
				TrustManager[] trustManagers = factory.getTrustManagers();
				int managerCount = trustManagers.length;

				for(int index = 0; index < managerCount; ++index) {
					TrustManager trustManager = trustManagers[index];
					if(trustManager instanceof X509TrustManager) {
						return (X509TrustManager)trustManager;
					}
				}

				throw new HttpTransportException(decode('\0', 836, 17).intern());
			} catch (Exception e) {
				throw new HttpTransportException(decode('\0', 836, 17).intern());
			}
		}
	}

	// Intentionally does nothing.
	private void log(String tag, String message) {
	}

	/**
	 * Compares the URL's protocol against httpSchemes.
	 */
	private boolean isHttpUrl(URL url) {
		boolean isHttpUrl = this.containsScheme(url.getProtocol(), httpSchemes);
		return isHttpUrl;
	}

	/**
	 * Joins the URL-encoded pairs as key=value with '&', in the map's iteration order. A null key
	 * or value throws. For example, {a:"1", b:"x y"} gives "a=1&b=x+y".
	 */
	private String encodeForm(Map<String, String> params) throws HttpTransportException {
		StringBuffer encodedValue = new StringBuffer();
		try {
			Iterator<String> keyIterator = params.keySet().iterator();

			while(true) {
				if(keyIterator.hasNext()) {
					String entryKey = keyIterator.next();
					if(entryKey == null) {
						throw new HttpTransportException(decode('\u5804', 700, 19).intern());
					}

					String entryValue = params.get(entryKey);
					if(entryValue == null) {
						throw new HttpTransportException(decode('\ua313', 719, 21).intern());
					}

					encodedValue.append(this.urlEncode(entryKey));
					encodedValue.append('=');
					encodedValue.append(this.urlEncode(entryValue));
					encodedValue.append('&');
					continue;
				}

				String encoded = "";
				if(encodedValue.length() > 0) {
					// Drops the trailing '&': "a=1&" has length 4, so substring(0, 3) gives "a=1".
					// An empty map returns "".
					encoded = encodedValue.substring(0, encodedValue.length() - 1);
				}
				return encoded;
			}
		} finally {
			encodedValue.delete(0, encodedValue.length());
		}
	}

	/**
	 * The HTTPS cast is made only when the scheme is in httpsSchemes. Both timeouts come from
	 * settings rather than from the timeout argument.
	 */
	private void configureConnection(HttpURLConnection connection, String method, int timeout) throws ProtocolException, HttpTransportException {
		boolean isHttpsUrl = this.isHttpsUrl(connection.getURL());
		if(isHttpsUrl) {
			HttpsURLConnection httpsConnection = (HttpsURLConnection)connection;
			this.configureHostnameVerifier(httpsConnection);
			this.configureSsl(httpsConnection);
		}

		connection.setConnectTimeout(this.settings.getTimeout());
		connection.setReadTimeout(this.settings.getTimeout());
		connection.setUseCaches(false);
		// doOutput is enabled only for the two write methods. For any other method, a non-null
		// body makes getOutputStream throw ProtocolException, which writeBody catches.
		if(method.equals(decode('\ue877', 152, 4).intern()) || method.equals(decode('\0', 156, 3).intern())) {
			connection.setDoOutput(true);
		}

	}

	private boolean isHttpsUrl(URL url) {
		boolean isHttpsUrl = this.containsScheme(url.getProtocol(), httpsSchemes);
		return isHttpsUrl;
	}

	/**
	 * Order matters: the method, TLS setup and headers must be set before the body is written and
	 * before connect, because the connection is fixed once it is opened.
	 */
	private Result sendWithConnection(String url, byte[] body, String method, Map<String, byte[]> headers) throws HttpTransportException {
		HttpURLConnection connection = null;

		try {
			URL parsedUrl = new URL(url);
			this.validateUrl(parsedUrl);
			// For http and https URLs, openConnection returns an HttpURLConnection, which is why
			// the cast holds after validateUrl.
			connection = (HttpURLConnection)parsedUrl.openConnection();
			if(connection == null) {
				throw new HttpTransportException(decode('\0', 71, 49).intern());
			}

			connection.setRequestMethod(method);
			int timeout = this.settings.getTimeout();
			this.configureConnection(connection, method, timeout);
			this.applyHeaders(connection, headers);
			// Set after applyHeaders, so it replaces a caller header with the same name, since
			// setRequestProperty overwrites.
			connection.setRequestProperty(decode('\u408c', 535, 10).intern(), decode('\u5bb1', 545, 5).intern());
			this.writeBody(connection, body);
			ByteUtil.check(body);

			this.log(logTag, decode('\uc5b0', 550, 19).intern() + url + decode('\ubdca', 569, 15).intern() + connection.getRequestMethod() + decode('\0', 584, 16).intern() + connection.getConnectTimeout() + decode('\0', 600, 14).intern() + connection.getReadTimeout());
			connection.connect();
			Result result = this.readResponse(connection);
			connection.disconnect();
			return result;
		} catch (SocketTimeoutException e) {
			if(connection != null) {
				connection.disconnect();
			}
			String detail;
			try {
				detail = (String) SocketTimeoutException.class
						.getMethod(decodeName((byte) (nameSeed & 0x3d), (byte) -nameBytes[26], (byte) -nameBytes[4]), (Class<?>[]) null)
						.invoke(e, (Object[]) null);
			} catch (Throwable reflectionError) {
				Throwable cause = reflectionError.getCause();
				throw rethrow(cause != null ? cause : reflectionError);
			}
			this.log(logTag, decode('\0', 614, 15).intern() + detail);
			throw new HttpTransportException(decode('\0', 290, 24).intern(), e);
		} catch (IOException e) {
			if(connection != null) {
				connection.disconnect();
			}
			String detail;
			try {
				detail = (String) IOException.class
						.getMethod(decodeName((byte) (nameSeed & 0x3d), (byte) -nameBytes[26], (byte) -nameBytes[4]), (Class<?>[]) null)
						.invoke(e, (Object[]) null);
			} catch (Throwable reflectionError) {
				Throwable cause = reflectionError.getCause();
				throw rethrow(cause != null ? cause : reflectionError);
			}
			this.log(logTag, decode('\0', 614, 15).intern() + detail);
			throw new HttpTransportException(decode('\0', 314, 18).intern(), e);
		} finally {
			if(connection != null) {
				connection.disconnect();
			}

		}
	}

	/**
	 * Walks header fields by index and uses the non-short-circuit | so that both key and value are
	 * fetched on each step. The loop stops only when both are null. A field with a null key, such
	 * as the status line some implementations report at index 0, is stored under HashMap's null
	 * key.
	 */
	private Result readResponse(HttpURLConnection connection) throws HttpTransportException {
		Map<String, String> responseHeaders = new HashMap<>();

		String key;
		String val;
		for(int index = 0; (key = connection.getHeaderFieldKey(index)) != null | (val = connection.getHeaderField(index)) != null; ++index) {
			responseHeaders.put(key, val);
			this.log(logTag, decode('\uc0d1', 332, 29).intern() + key + decode('\u1602', 629, 15).intern() + val);
		}

		int responseCode = 0;
		String message = null;

		try {
			responseCode = connection.getResponseCode();
			message = connection.getResponseMessage();
		} catch (IOException e) {
			throw new HttpTransportException(decode('\0', 314, 18).intern(), e);
		}

		this.log(logTag, decode('\0', 644, 34).intern() + responseCode + decode('\u89d7', 678, 22).intern() + message);
		// 504 and 408 throw the same timeout-style exception as buildResult.
		if(responseCode != 504 && responseCode != 408) {
			byte[] body = null;
			BufferedInputStream inputStream = null;
			boolean useErrorStream = false;

			try {
				// HttpURLConnection's getInputStream throws for error statuses such as 404, which
				// switches reading to the error stream.
				inputStream = new BufferedInputStream(connection.getInputStream());
			} catch (IOException e) {
				useErrorStream = true;
			}

			if(!useErrorStream) {
				boolean readFailed = false;
				try {
					body = this.readAll(inputStream);
				} catch (IOException e) {
					readFailed = true;
				} finally {
					try {
						inputStream.close();
					} catch (IOException e) {
						// A failed close after a good read keeps the body; a failed read throws below
						useErrorStream = readFailed;
					}
				}
				if(readFailed) {
					throw new HttpTransportException(decode('\0', 314, 18).intern());
				}
			}

			if(useErrorStream) {
				inputStream = new BufferedInputStream(connection.getErrorStream());
				try {
					body = this.readAll(inputStream);
				} catch (IOException e) {
					// the body stays unset
				} finally {
					try {
						inputStream.close();
					} catch (IOException e) {
						;
					}
				}
			}

			// body can be null here if reading the error stream failed.
			return new Result(responseHeaders, body, responseCode, message);
		} else {
			throw new HttpTransportException(decode('\0', 290, 24).intern());
		}
	}

	/**
	 * Builds a string by running sum: it starts at seed + 103 and adds nameBytes[++position] - 3
	 * for each next byte. The length is 26 - 3 × lengthKey, so lengthKey 5 gives 11 bytes. new
	 * String(out, 0) maps each byte to a char with a zero high byte.
	 */
	private static String decodeName(byte seed, int start, int lengthKey) {
		int value = seed + 103;
		int position = 35 - start;
		byte[] bytes = nameBytes;
		int length = 26 - lengthKey * 3;
		byte[] out = new byte[length];
		int index;
		if(bytes == null) {
			value = value + position - 3;
			index = 0;
		} else {
			index = 0;
		}
		while(true) {
			int next = index + 1;
			out[index] = (byte) value;
			if(next == length) {
				return new String(out, 0);
			}
			position++;
			value = value + bytes[position] - 3;
			index = next;
		}
	}

	/**
	 * Each char is charTable[offset + i] XOR (i × charKey) XOR key, with the long result cut to 16
	 * bits. At index 0 the middle term is 0, so the first char is just the table entry XOR key.
	 */
	private static String decode(char key, int offset, int length) {
		char[] chars = new char[length];
		int index = 0;
		while(index < length) {
			chars[index] = (char) (int) (charTable[offset + index] ^ index * charKey ^ key);
			index++;
		}
		return new String(chars);
	}

	/**
	 * A null body sends nothing. Otherwise fixed-length streaming mode is set to body.length
	 * before the stream is opened. An IOException during writing is not rethrown: the connection
	 * is disconnected and sendWithConnection continues.
	 */
	private void writeBody(HttpURLConnection connection, byte[] body) throws IOException {
		if(body != null) {
			OutputStream stream = null;
			connection.setFixedLengthStreamingMode(body.length);

			try {
				stream = connection.getOutputStream();
				if(stream != null) {
					stream.write(body);
					stream.flush();
					stream.close();
				}

				if(stream != null) {
					stream.close();
				}
			} catch (IOException e) {
				if(stream != null) {
					stream.close();
				}

				connection.disconnect();
			} finally {
				if(stream != null) {
					stream.close();
				}

			}
		}

	}

	/**
	 * Exact, case-sensitive equality against each entry; an empty schemes array returns false.
	 */
	private boolean containsScheme(String protocol, String[] schemes) {
		int schemeCount = schemes.length;

		for(int index = 0; index < schemeCount; ++index) {
			if(protocol.equals(schemes[index])) {
				return true;
			}
		}

		return false;
	}

	/**
	 * An empty URL and an empty method throw different messages. Params are joined to the URL with
	 * a one-character decoded separator, so url "x" with {a:"1"} becomes "x", then that separator,
	 * then "a=1".
	 */
	public Result execute(String url, Map<String, String> params, byte[] body, String method, Map<String, byte[]> requestHeaders, int retryLimit) throws HttpTransportException {
		if(url != null && url.length() != 0) {
			if(method != null && method.length() != 0) {
				if(params != null && !params.isEmpty()) {
					url = url + decode('\0', 70, 1).intern() + this.encodeForm(params);
				}

				return this.sendWithConnection(url, body, method, requestHeaders);
			} else {
				throw new HttpTransportException(decode('\0', 43, 27).intern());
			}
		} else {
			throw new HttpTransportException(decode('\u6ff6', 0, 43).intern());
		}
	}

	/**
	 * Stored by reference and read when each request is made, so it must be set before execute or
	 * performRequest to take effect.
	 */
	public void setHeaders(List<String> headers) {
		this.headers = headers;
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast is erased, so checked throwables pass through without being declared.
		// The RuntimeException return type lets callers write throw rethrow(e) so the compiler
		// sees the path end; the method never returns normally.
		throw (T) thrown;
	}
}
