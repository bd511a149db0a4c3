/*
 * Builds a Configuration from parsed JSON, either through the parser's own load() in readDefault
 * or from a caller-supplied stream in readFrom, with both paths wrapping the parser's section and
 * node maps in a MapConfiguration. A JsonException from the parser becomes a WrappedException
 * carrying a message read from that exception, while any other throwable is passed up unchanged
 * through rethrow. Every public and private method also updates the static counters phase and
 * slot, which all instances share.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public final class ConfigLoader {
	
	/**
	 * Reads the configuration through parseDefault, which calls parser.load() and takes no stream,
	 * so the source argument is not consulted here.
	 */
	public Configuration readDefault(ModuleSource source) throws IOException{
		// phase and slot are shared counters; their parity decides later failures
		int counter = slot + 17;
		phase = counter % 128;
		Configuration config = parseDefault(source);
		int next = slot + 3;
		phase = next % 128;
		return config;
	}

	public static final String CONFIG_RESOURCE = "/dsConfiguration.json";

	/**
	 * A null stream is rejected with IllegalArgumentException before any parser is created.
	 */
	public Configuration readFrom(ModuleSource source, InputStream stream) throws IOException {
		int counter = slot + 25;
		phase = counter % 128;
		if (stream == null) {
			throw new IllegalArgumentException(decrypt("").intern());
		}
		Configuration config = parseStream(source, stream);
		int next = phase + 65;
		slot = next % 128;
		if (next % 2 != 0) {
			return config;
		}
		throw null;
	}

	public ConfigSettings createSettings() {
		DefaultConfigSettings settings = new DefaultConfigSettings(null);
		int counter = phase + 33;
		slot = counter % 128;
		return settings;
	}

	/**
	 * Differs from parseStream only in loading through parser.load() instead of parse(stream) and
	 * in the counter constants.
	 */
	private Configuration parseDefault(ModuleSource source) throws IOException {
		try {
			ConfigParser parser = new ConfigParser();
			Map<Integer, Section> sections;
			Map<String, Codec> nodes;
			try {
				parser.load();
				sections = parser.getSections();
				nodes = parser.getNodes();
			}
			catch (JsonException ex) {
				String message;
				try {
					Class type = JsonException.class;
					byte zero = (byte) 0;
					byte zeroCopy = (byte) zero;
					// The message comes from a no-argument method on JsonException, invoked by
					// reflection on the caught exception.
					message = (String) type.getMethod(decodeText(zero, zeroCopy, (byte) zeroCopy), null).invoke(ex, null);
				}
				catch (Throwable e) {
					// Reflection wraps an exception thrown by the invoked method, so its cause is
					// thrown when present and the reflection error itself otherwise.
					Throwable cause = e.getCause();
					if (cause != null) {
						throw cause;
					}
					throw e;
				}
				Object[] args = new Object[0];
				throw new WrappedException(ex, message, args);
			}
			int counter = phase + 85;
			slot = counter % 128;
			MapConfiguration config = new MapConfiguration(sections, nodes);
			int next = phase + 65;
			slot = next % 128;
			return config;
		}
		catch (Throwable thrown) {
			// The outer catch sends every throwable, including the WrappedException built above
			// and any IOException, through rethrow without changing it.
			throw rethrow(thrown);
		}
	}

	private Configuration parseStream(ModuleSource source, InputStream stream) throws IOException {
		try {
			ConfigParser parser = new ConfigParser();
			Map<Integer, Section> sections;
			Map<String, Codec> nodes;
			try {
				parser.parse(stream);
				sections = parser.getSections();
				nodes = parser.getNodes();
			}
			catch (JsonException ex) {
				String message;
				try {
					Class type = JsonException.class;
					byte zero = (byte) 0;
					byte zeroCopy = (byte) zero;
					message = (String) type.getMethod(decodeText(zero, zeroCopy, (byte) zeroCopy), null).invoke(ex, null);
				}
				catch (Throwable e) {
					Throwable cause = e.getCause();
					if (cause != null) {
						throw cause;
					}
					throw e;
				}
				Object[] args = new Object[0];
				throw new WrappedException(ex, message, args);
			}
			int counter = phase + 39;
			slot = counter % 128;
			MapConfiguration config = new MapConfiguration(sections, nodes);
			int next = slot + 81;
			phase = next % 128;
			return config;
		}
		catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	private static byte[] keyBytes = null;
	private static int keyOffset;

	/**
	 * Treats the first four characters of the shuffled buffer as a key: each later character is
	 * XORed with key character index % 4 and with (index - 4) * seed, and only the characters
	 * after the key are returned.
	 */
	private static String decrypt(String text) {
		char[] chars;
		if (text != null) {
			int counter = phase + 71;
			slot = counter % 128;
			chars = text.toCharArray();
		}
		else {
			chars = null;
		}
		char[] buffer = CharShuffler.shuffle(seed, chars);
		for (int index = 4; index < buffer.length; index++) {
			int value = buffer[index % 4] ^ buffer[index];
			long seeding = (index - 4) * seed;
			buffer[index] = (char) (int) (value ^ seeding);
		}
		String extracted = new String(buffer, 4, buffer.length - 4);
		int counter = phase + 83;
		slot = counter % 128;
		if (counter % 2 != 0) {
			return extracted;
		}
		// an even counter ends in an ArithmeticException
		int failure = 61 / 0;
		return extracted;
	}

	static {
		initStatics();
	}

	private static void initStatics() {
		keyBytes = new byte[]{};
		keyOffset = 196;
	}

	private static String decodeText(short length, byte index, byte skip) {
		int keyIndex = 3 - skip * 4;
		int value = index * 2 + 103;
		int total = 10 - length * 2;
		byte[] data = keyBytes;
		byte[] buffer = new byte[total];
		int position = -1;
		int last = total - 1;
		if (data == null) {
			value = last + keyIndex - 7;
			position = -1;
		}
		while (true) {
			position++;
			keyIndex++;
			buffer[position] = (byte) value;
			if (position == last) {
				return new String(buffer, 0);
			}
			value = value + data[keyIndex] - 7;
		}
	}

	/**
	 * The unchecked cast to T lets a checked throwable leave a method without being wrapped; the
	 * method never returns normally, and its return type lets callers write throw rethrow(...).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Static, so every ConfigLoader instance and thread updates the same value; each update takes
	 * % 128 of a non-negative sum, which keeps it within 0 to 127.
	 */
	private static int phase;

	private static int slot;

	private static long seed;

	static {
		phase = 0;
		slot = 1;
		seed = 2249081888412223874L;
	}

}
