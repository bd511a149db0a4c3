/*
 * Carries out the key store's cryptographic operations by handing each to a SecretVault engine
 * built from buildKey(): initialize loads it with the given KeyParameters, verifySignature checks
 * data against a signature with the stored SecretParams, and the byte hooks each make one engine
 * call. Most methods also advance the static counters stateCounter and stateSlot, which every
 * instance shares without locking, and branch on their parity. Several methods rethrow any failure
 * through sneakyThrow.
 */
package unnamed;

import java.lang.reflect.Method;

class MacCipher
extends EncryptedKeyStore
{

	/**
	 * Created once per instance in the constructor; initialize reloads it and setKey opens a
	 * session on it with a fresh buildKey() result.
	 */
	private final SecretVault engine;

	private SecretParams parameters;

	private static boolean modeEnabled;

	private static char[] charTable2;

	private static boolean tableReady;

	private static int charOffset;

	private static int keySize;

	private static byte[] keyBytes = null;

	/**
	 * Both counters stay in [0, 127], since every assignment to them takes a non-negative value
	 * modulo 128.
	 */
	private static int stateCounter;

	private static int stateSlot;

	private static final byte[] emptyBytes;

	private static final String emptyText;

	static 
	{
		try
		{
			initKeyTable2();
			stateCounter = 0;
			stateSlot = 1;
			initByteTable();
			emptyBytes = new byte[]{};
			emptyText = new String(emptyBytes);
			int slot = stateCounter;
			// (a & b) + (a | b) equals a + b, so temp is stateCounter + 107, here 107; being odd,
			// it skips the block below. The bit forms in the other methods are likewise plain
			// sums.
			int temp = (slot & 0x6B) + (slot | 0x6B);
			stateSlot = temp % 128;
			if (temp % 2 == 0)
			{
				try
				{
					Class clazz = Object.class;
					byte b0 = (byte)0, b1 = (byte)b0;
					String name = decodeString(b0, b1, b1);
					Method getMethod = clazz.getMethod(name, null);
					((Integer)getMethod.invoke(null, null)).intValue();
				}
				catch (Throwable t)
				{
					Throwable cause = t.getCause();
					if (cause != null)
					{
						throw cause;
					}
					throw t;
				}
			}
		}
		catch (final Throwable t2)
		{
			// A throwable escaping a static initializer reaches callers as
			// ExceptionInInitializerError unless it is an Error, so any failure here stops the
			// class from initializing.
			throw sneakyThrow(t2);
		}
	}

	MacCipher(String link)
	throws StorageCryptoException
	{
		super(link);
		// Each instance gets its own engine, keyed by buildKey() rather than by link.
		this.engine = new SecretVault(buildKey());
	}

	/**
	 * Emits ns * 4 + 8 bytes, each the previous plus the next keyBytes entry plus 3, read through
	 * the String(byte[], int) constructor with high byte 0.
	 */
	private static String decodeString(short ns, byte bp, int ni)
	{
		int length = ns * 4 + 8;
		int value = 104 - bp * 4;
		int ind = 3 - ni * 4;
		byte[] local = keyBytes;
		byte[] buffer = new byte[length];
		int counter = 0;
		if (local == null)
		{
			value = value + ind + 3;
		}
		while (true)
		{
			ind++;
			buffer[counter++] = (byte)value;
			if (counter == length)
			{
				return new String(buffer, 0);
			}
			value = value + local[ind] + 3;
		}
	}

	private static void initKeyTable2()
	{
		keyBytes = new byte[]{};
		keySize = 77;
	}

	static void initByteTable()
	{
		modeEnabled = true;
		charOffset = 24;
		tableReady = true;
		charTable2 = new char[]{};
	}

	/**
	 * Maps each value, last first, through charTable2 and subtracts charOffset: the bytes of
	 * title2 offset by +len when tableReady, else the chars of shift2 offset by -len when
	 * modeEnabled, else bytes2 offset by -len.
	 */
	private static String decryptString(final int[] bytes2, final String shift2, final int len, final String title2)
	{
		try
		{
			Object raw = title2;
			Object chars = shift2;
			if ((title2 != null ? 57 : 21) != 21)
			{
				int slot = stateCounter + 111;
				stateSlot = slot % 128;
				int bit = slot % 2;
				raw = title2.getBytes("");
			}
			byte[] data = (byte[])raw;
			char[] filter = (char[])((shift2 != null ? 30 : 95) == 30 ? shift2.toCharArray() : chars);
			final char[] cbuf = charTable2;
			final int count2 = charOffset;
			if (tableReady)
			{
				int slot = stateSlot + 49;
				stateCounter = slot % 128;
				int bit = slot % 2;
				int length = data.length;
				char[] ret = new char[length];
				for (int i = 0; i < length; ++i)
				{
					slot = stateSlot + 117;
					stateCounter = slot % 128;
					bit = slot % 2;
					ret[i] = (char)(cbuf[data[length - 1 - i] + len] - count2);
				}
				return new String(ret);
			}
			int len2 = modeEnabled ? 22 : 97;
			if (len2 != 97)
			{
				int length2 = filter.length;
				char[] ret = new char[length2];
				for (int i = 0; i < length2; ++i)
				{
					ret[i] = (char)(cbuf[filter[length2 - 1 - i] - len] - count2);
				}
				return new String(ret);
			}
			int length2 = bytes2.length;
			char[] ret = new char[length2];
			for (int i = 0; i < length2; ++i)
			{
				ret[i] = (char)(cbuf[bytes2[length2 - 1 - i] - len] - count2);
			}
			return new String(ret);
		}
		catch (final Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	@Override
	public boolean verifySignature(final byte[] data, final byte[] signature)
	throws StorageCryptoException
	{
		try
		{
			int slot = stateSlot;
			slot += 39;
			stateCounter = slot % 128;
			// A closed store fails with StorageCryptoException before any argument is looked at.
			if (!this.isOpen())
			{
				throw new StorageCryptoException(decryptString(null, null, 127, "").intern());
			}
			// Every exit from this labelled block, by break or by falling off its end, reaches the
			// exception below, so only a completed verification returns.
			checks:
			{
				if (data != null)
				{
					int counter = stateCounter;
					slot = ((counter | 0x11) << 1) - (counter ^ 0x11);
					stateSlot = slot % 128;
					if (slot % 2 == 0)
					{
						throw new NullPointerException();
					}
					// Empty data or a null signature, like null data above, falls through to the
					// closing exception; an empty signature leaves by break.
					if (data.length != 0 && signature != null)
					{
						slot = (counter & 0x49) + (counter | 0x49);
						stateSlot = slot % 128;
						if (slot % 2 != 0)
						{
							if (signature.length == 0)
							{
								break checks;
							}
						}
						else
						{
							int length = signature.length;
							try
							{
								byte b0 = (byte)0, b1 = (byte)b0;
								String name = decodeString(b0, b1, b1);
								Method getMethod = Object.class.getMethod(name, null);
								((Integer)getMethod.invoke(null, null)).intValue();
							}
							catch (Throwable t)
							{
								Throwable cause = t.getCause();
								if (cause != null)
								{
									throw cause;
								}
								throw t;
							}
							if (length == 0)
							{
								break checks;
							}
						}
						final boolean verify = engine.verify(data, signature, parameters);
						// The store is closed after every completed verification, whether it
						// returned true or false.
						close();
						slot = stateSlot;
						slot = (slot ^ 0x17) + ((slot & 0x17) << 1);
						stateCounter = slot % 128;
						if (slot % 2 != 0) 
						{
							try
							{
								byte b0 = (byte)0, b1 = (byte)b0;
								String name = decodeString(b0, b1, b1);
								Method getMethod = Object.class.getMethod(name, null);
								((Integer)getMethod.invoke(null, null)).intValue();
							}
							catch (Throwable t)
							{
								Throwable cause = t.getCause();
								if (cause != null)
								{
									throw cause;
								}
								throw t;
							}
						}
						return verify;
					}
				}
			}
			throw new StorageCryptoException(decryptString(null, null, 127, "").intern());
		}
		catch (final Throwable t2)
		{
			throw sneakyThrow(t2);
		}
	}

	@Override
	public void initialize(final CipherParameters2 param)
	throws StorageCryptoException
	{
		// An already open store is refused.
		if (this.isOpen())
		{
			throw new StorageCryptoException(decryptString(null, null, 127, "").intern());
		}
		// Only KeyParameters are accepted; any other type, null included, fails with error code
		// 10901.
		if (!(param instanceof KeyParameters))
		{
			throw new StorageCryptoException(decryptString(null, null, 127, "").intern(), 10901);
		}
		// Uses the lock shared by all stores, so the parameters, the engine load and the ready
		// flag change under it together.
		synchronized (EncryptedKeyStore.LOCK)
		{
			// Missing SecretParams fall back to SecretParams.DEFAULT, so after initialize the
			// field is never null.
			parameters = (((KeyParameters)param).getSecretParams());
			if (parameters == null)
			{
				parameters = SecretParams.DEFAULT;
			}
			// ready is set only after loadAndInit returns, so a failed load leaves the store not
			// ready.
			engine.loadAndInit(buildKey(), param);
			this.ready = true;
		}
	}

	@Override
	protected final void reset()
	{
		int slot = stateCounter;
		slot = (slot ^ 0x53) + ((slot & 0x53) << 1);
		stateSlot = slot % 128;
		if ((slot % 2 == 0 ? 0 : 1) != 0) 
		{
			this.engine.clearKeys();
		}
		else
		{
			this.engine.clearKeys();
			int quotient = 69 / 0;
		}
		slot = stateSlot;
		slot = (slot & 0x7D) + (slot | 0x7D);
		stateCounter = slot % 128;
		int bit = slot % 2;
	}

	@Override
	protected final byte[] decrypt(final byte[] keys)
	throws StorageCryptoException
	{
		int local = stateCounter;
		local = ((local | 0x17) << 1) - (local ^ 0x17);
		stateSlot = local % 128;
		int bit = local % 2;
		// Delegates to the engine's decryptSafe; the counter steps around it do not touch the
		// bytes.
		final byte[] ret = this.engine.decryptSafe(keys);
		local = stateCounter + 26;
		local--;
		stateSlot = local % 128;
		if (local % 2 == 0) 
		{
			throw new NullPointerException();
		}
		return ret;
	}

	@Override
	protected final byte[] transform(final byte[] table)
	throws StorageCryptoException
	{
		int slot = stateCounter;
		slot += 89;
		stateSlot = slot % 128;
		byte[] local;
		if (slot % 2 != 0) 
		{
			// Hands the bytes unchanged to the engine's decryptBytes and returns its result.
			local = this.engine.decryptBytes(table);
		}
		else
		{
			local = this.engine.decryptBytes(table);
			int quotient = 17 / 0;
		}
		return local;
	}

	@Override
	protected final String getStoreName()
	{
		final int int1 = stateCounter + 81;
		final int slot = int1 % 128;
		stateSlot = slot;
		final boolean bl = int1 % 2 != 0;
		// Returns emptyText, a string made in the static block from a zero-length byte array.
		final String ret2 = emptyText;
		final int local10 = (slot & 0x45) + (slot | 0x45);
		stateCounter = local10 % 128;
		int bit = local10 % 2;
		return ret2;
	}

	@Override
	protected final byte[] encode(final byte[] keys)
	throws StorageCryptoException
	{
		try
		{
			int slot = stateCounter;
			slot = (slot ^ 0x57) + ((slot & 0x57) << 1);
			stateSlot = slot % 128;
			byte[] ret;
			if (slot % 2 == 0)
			{
				ret = this.engine.encryptSafe(keys);
				try
				{
					byte b0 = (byte)0, b1 = (byte)b0;
					String name = decodeString(b0, b1, b1);
					Method getMethod = Object.class.getMethod(name, null);
					((Integer)getMethod.invoke(null, null)).intValue();
				}
				catch (Throwable t)
				{
					Throwable cause = t.getCause();
					if (cause != null)
					{
						throw cause;
					}
					throw t;
				}
			}
			else
			{
				ret = this.engine.encryptSafe(keys);
			}
			slot = stateCounter;
			slot = slot + 7;
			stateSlot = slot % 128;
			if (slot % 2 == 0) 
			{
				throw new NullPointerException();
			}
			return ret;
		}
		catch (final Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	@Override
	protected final void setKey(final String link)
	throws StorageCryptoException
	{
		int slot = stateSlot;
		slot += 31;
		stateCounter = slot % 128;
		if ((slot % 2) != 1) 
		{
			// The link argument is not used; the session key comes from buildKey() each time.
			this.engine.openSession(buildKey());
		}
		else
		{
			this.engine.openSession(buildKey());
			Object obj = null;
			obj.toString();
		}
	}

	@Override
	protected final byte[] encrypt(final byte[] keys)
	throws StorageCryptoException
	{
		int slot = stateSlot;
		slot = ((slot | 0x1B) << 1) - (slot ^ 0x1B);
		stateCounter = slot % 128;
		byte[] ret;
		if ((slot % 2 != 0 ? 37 : 43) != 37)
		{
			// Passes the bytes to the engine's decryptStream and returns its result.
			ret = this.engine.decryptStream(keys);
		}
		else
		{
			ret = this.engine.decryptStream(keys);
			int quotient = 10 / 0;
		}
		slot = stateCounter + 29;
		stateSlot = slot % 128;
		int res = (slot % 2 == 0 ? 0 : 1);
		return ret;
	}

	@Override
	protected final int getLimit()
	{
		int slot = stateSlot;
		int sum = (slot ^ 0x1F) + ((slot & 0x1F) << 1);
		stateCounter = sum % 128;
		int bit = sum % 2;
		sum = (slot & 0x47) + (slot | 0x47);
		stateCounter = sum % 128;
		if (sum % 2 != 0) 
		{
			throw new NullPointerException();
		}
		return 2147483647;
	}

	/**
	 * Rethrows any Throwable without declaring it: the cast to T is unchecked and erased, so
	 * checked exceptions pass the compiler, and the RuntimeException return type lets callers
	 * write throw sneakyThrow(t) to end the path.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t)
	throws T
	{
		throw (T)t;
	}

}
