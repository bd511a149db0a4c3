package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Key material holding a text encoded with a named character set.
 * <p>Concatenation through {@link #add(Fraction)} requires both operands to use the default charset.
 */
public class EncodedText extends KeyMaterial implements Fraction
{
	private static byte[] keyBytes = null;
	private static int keySeed;
	
	// Counters shared by all instances
	private static int opCounter;
	private static int opState;
	
	// Lookup table and its row width used by unscramble
	private static char[] alphabet;
	private static char alphabetWidth;
	
	static
	{
		initTables();
		opCounter = 0;
		opState = 1;
		alphabet = new char[] {};
		alphabetWidth = '\u0005';
	}
	
	protected String charset = unscramble((byte) 29, 5, "").intern(); // Charset name
	protected int charLength = -1; // Length of the source text or byte array
	
	
	/** Creates an instance in the default charset, used by {@link #copy()}. */
	protected EncodedText()
	{
	}
	
	/** Encodes the text with the default charset. */
	public EncodedText(final String input)
	{
		this(input, unscramble((byte) 29, 5, "").intern());
	}
	
	/**
	 * Encodes the text with the given character set.
	 *
	 * @param input value to encode
	 * @param charset   character set name
	 * @throws WrappedException if the charset is unsupported
	 */
	public EncodedText(final String input, final String charset)
	{
		CipherUtil.requireAllNonNull(input);
		CipherUtil.requireAllNonNull(charset);
		
		this.charset = charset;
		charLength = input.length();
		
		try
		{
			bytes = input.getBytes(charset);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new WrappedException(e, unscramble((byte) 120, 20, "").intern());
		}
	}
	
	/** Wraps already encoded bytes together with their charset name. */
	public EncodedText(final byte[] input, final String charset, final boolean wipe)
	{
		super(input, wipe);
		
		this.charset = charset;
		charLength = input.length;
	}
	
	/** Wraps already encoded bytes in the default charset. */
	public EncodedText(final byte[] input, final boolean wipe)
	{
		this(input, unscramble((byte) 29, 5, "").intern(), wipe);
	}
	
	
	private static void initTables()
	{
		keyBytes = new byte[] {};
		keySeed = 133;
	}
	
	private static String unscramble(final byte key, int len, final String val)
	{
		Object source = val;
		final int counter = opCounter;
		final int step = counter + 69;
		opState = step % 128;
		
		if ((step % 2 == 0 ? 76 : 18) == 18)
		{
			int index = 1;
			if ((val != null ? 56 : 88) != 88)
			{
				final int next = counter + 1;
				opState = next % 128;
				final int parity = next % 2;
				source = val.toCharArray();
			}
			final char[] inputChars = (char[]) source;
			final char[] table = alphabet;
			final char width = alphabetWidth;
			final char[] result = new char[len];
			
			// An odd trailing character is only shifted by the key
			if (len % 2 != 0)
			{
				len--;
				result[len] = (char) (inputChars[len] - key);
			}
			
			if ((len > 1 ? 78 : 5) == 78)
			{
				final int step2 = opState + 85;
				opCounter = step2 % 128;
				if ((step2 % 2 != 0 ? 1 : 0) != 1)
				{
					index = 0;
				}
				
				// Process pairs of characters
				for (; index < len; index += 2)
				{
					final char current = inputChars[index];
					final int nextIndex = index + 1;
					final char next = inputChars[nextIndex];
					
					if ((current == next ? 95 : 88) != 88)
					{
						// Identical characters are only shifted by the key
						result[index] = (char) (current - key);
						result[nextIndex] = (char) (next - key);
					}
					else
					{
						final int currentRow = CipherGrid.row(current, width);
						final int currentColumn = CipherGrid.column(current, width);
						final int nextRow = CipherGrid.row(next, width);
						final int nextColumn = CipherGrid.column(next, width);
						
						if (currentColumn == nextColumn)
						{
							// Same column: shift both rows
							final int step3 = opState + 87;
							opCounter = step3 % 128;
							final int parity = step3 % 2;
							final int shiftedCurrentRow = CipherGrid.shift(currentRow, width);
							final int shiftedNextRow = CipherGrid.shift(nextRow, width);
							final int currentCell = CipherGrid.cell(shiftedCurrentRow, currentColumn, width);
							final int nextCell = CipherGrid.cell(shiftedNextRow, nextColumn, width);
							result[index] = table[currentCell];
							result[nextIndex] = table[nextCell];
						}
						else if ((currentRow == nextRow ? 0 : 17) != 0)
						{
							// Different rows and columns: swap the columns
							final int currentCell = CipherGrid.cell(currentRow, nextColumn, width);
							final int nextCell = CipherGrid.cell(nextRow, currentColumn, width);
							result[index] = table[currentCell];
							result[nextIndex] = table[nextCell];
						}
						else
						{
							// Same row: shift both columns
							final int shiftedCurrentColumn = CipherGrid.shift(currentColumn, width);
							final int shiftedNextColumn = CipherGrid.shift(nextColumn, width);
							final int currentCell = CipherGrid.cell(currentRow, shiftedCurrentColumn, width);
							final int nextCell = CipherGrid.cell(nextRow, shiftedNextColumn, width);
							result[index] = table[currentCell];
							result[nextIndex] = table[nextCell];
							final int step3 = opCounter + 117;
							opState = step3 % 128;
							final int parity = step3 % 2;
						}
					}
				}
			}
			
			// Convert char array to string for return
			return new String(result);
		}
		throw null;
	}

	private static String decodeLiteral(final int len, final byte seedValue, final byte offset)
	{
		int sizeValue = 104 - seedValue * 4;
		final byte[] sourceArray = EncodedText.keyBytes;
		final int resultSize = 8 - len * 2;
		int sourceIndex = 3 - offset * 4;
		final byte[] resultArray = new byte[resultSize];
		int arrayIndex = -1;
		final int endIndex = resultSize - 1;
		
		if (sourceArray == null)
			sizeValue = endIndex + -sizeValue + 3;
		
		while (true)
		{
			arrayIndex++;
			resultArray[arrayIndex] = (byte) sizeValue;
			sourceIndex++;
			
			if (arrayIndex == endIndex)
				return new String(resultArray, 0);
			
			sizeValue = sizeValue + -sourceArray[sourceIndex] + 3;
		}
	}
	
	@Override
	public int scale()
	{
		try
		{
			final int state = opState;
			final int i = (state ^ 2) + ((state & 2) << 1);
			final int i1 = (i & ~0) + (i | 0xffffffff);
			opCounter = i1 % 128;
			final int i2 = i1 % 2;
			final int length = charLength;
			final int i3 = (state ^ 0x7d) + ((state & 0x7d) << 1);
			opCounter = i3 % 128;
			
			if ((i3 % 2 != 0 ? 0 : 1) != 0)
				return length;
			
			try
			{
				final byte b = keyBytes[0];
				((Integer) Object.class.getMethod(decodeLiteral(b, b, b), (Class<?>[]) null).invoke(null, (Object[]) null)).intValue();
				return length;
			}
			catch (final Throwable ex)
			{
				final Throwable cause = ex.getCause();
				if (cause != null) throw cause;
				throw ex;
			}
		}
		catch (final Throwable thrown)
		{
			throw EncodedText.<RuntimeException>sneakyThrow(thrown);
		}
	}
	
	/**
	 * Appends the bytes of another {@code EncodedText} to this one and adds up the lengths.
	 *
	 * @param augend to concatenate with
	 * @return this unit after modification
	 * @throws IllegalArgumentException if either operand does not use the default charset
	 */
	@Override
	public Fraction add(final Fraction augend)
	{
		final int state = opState;
		final int i = state & 0x51;
		final int i1 = state ^ 0x51 | i;
		final int i2 = (i ^ i1) + ((i1 & i) << 1);
		opCounter = i2 % 128;
		final int i3 = i2 % 2;
		CipherUtil.requireAllNonNull(augend);
		
		final EncodedText that = (EncodedText) augend;
		
		// Both operands must use the default charset
		if (!charset.equals(unscramble((byte) 29, 5, "").intern())) { throw new IllegalArgumentException(unscramble((byte) 17, 58, "").intern()); }
		if (!that.charset.equals(unscramble((byte) 29, 5, "").intern())) { throw new IllegalArgumentException(unscramble((byte) 17, 58, "").intern()); }
		
		// Concatenate byte data
		final byte[] d1 = toByteArray();
		final byte[] d2 = that.toByteArray();
		
		try
		{
			byte[] carry = CipherUtil.concatBytes(d1, d2);
			
			// Wipe the previous byte array before replacing it
			CipherUtil.xorInPlace(bytes);
			bytes = carry;
			
			// New length is the sum of both lengths
			final int l = charLength;
			final int other = -(-that.charLength);
			final int twiceOr = (l ^ other | l & other) << 1;
			final int negXor = -(other & ~l | ~other & l);
			charLength = ((twiceOr | negXor) << 1) - (negXor ^ twiceOr);
		}
		finally { CipherUtil.wipeAll(d1, d2); }
		
		final int state1 = opState;
		final int i4 = (state1 ^ 9 | state1 & 9) << 1;
		final int i5 = -(~state1 & 9 | state1 & ~9);
		final int i6 = (i4 ^ i5) + ((i5 & i4) << 1);
		final int counter = i6 % 128;
		opCounter = counter;
		final int i7 = i6 % 2;
		final int i8 = counter & 0x31;
		final int i9 = (counter | 0x31) & ~i8;
		final int i10 = i8 << 1;
		final int i11 = ((i9 | i10) << 1) - (i9 ^ i10);
		final int state2 = opState = i11 % 128;
		final int i12 = i11 % 2;
		final int i13 = state2 + 19;
		opCounter = i13 % 128;
		final int i14 = i13 % 2;
		return this;
	}
	
	/** @return a new duplicate of the complete {@link EncodedText} */
	@Override
	public Content duplicate()
	{
		try
		{
			final int state = opState;
			final int i = ((state | 0x4b) << 1) - (state ^ 0x4b);
			opCounter = i % 128;
			final int i2 = i % 2;
			final Fraction twin = copy();
			final int state1 = opState;
			final int i3 = (state1 ^ 0x49) + ((state1 & 0x49) << 1);
			opCounter = i3 % 128;
			
			if ((i3 % 2 != 0 ? 1 : 0) != 1)
				return twin;
			
			try
			{
				final byte b = keyBytes[0];
				((Integer) Object.class.getMethod(decodeLiteral(b, b, b), (Class<?>[]) null).invoke(null, (Object[]) null)).intValue();
				return twin;
			}
			catch (final Throwable ex)
			{
				final Throwable cause = ex.getCause();
				if (cause != null) throw cause;
				throw ex;
			}
		}
		catch (final Throwable thrown)
		{
			throw EncodedText.<RuntimeException>sneakyThrow(thrown);
		}
	}

	@Override
	public Duplicable prepare()
	{
		final int state = opState;
		final int i = (state & 0x15) + (state | 0x15);
		opCounter = i % 128;
		final Fraction twin;
		if ((i % 2 != 0 ? 0 : 1) != 1)
		{
			twin = copy();
			final int fault = 92 / 0;
		}
		else
		{
			twin = copy();
		}
		return twin;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		final int state = opState;
		final int i = state & 5;
		final int i1 = i + (state ^ 5 | i);
		opCounter = i1 % 128;
		final int i2 = i1 % 2;
		final Fraction clone = copy();
		final int counter = opCounter;
		final int i3 = counter & 0x25;
		final int i4 = -(-(counter ^ 0x25 | i3));
		final int i5 = (i3 ^ i4) + ((i4 & i3) << 1);
		opState = i5 % 128;
		if ((i5 % 2 == 0 ? 52 : 17) != 17)
		{
			final int fault = 61 / 0;
			return clone;
		}
		return clone;
	}
	
	/** Creates and returns a deep duplicate of this {@link EncodedText}. */
	@Override
	public Fraction copy()
	{
		// Create new instance (protected constructor)
		final EncodedText clone = new EncodedText();
		
		// Deep copy all fields
		clone.bytes = toByteArray();
		clone.charLength = charLength;
		clone.charset = charset;
		
		final int state = opState;
		final int i = state & 0xb;
		final int i1 = i + (state ^ 0xb | i);
		opCounter = i1 % 128;
		if ((i1 % 2 != 0 ? 1 : 0) == 0)
			return clone;
		throw null;
	}
	
	/**
	 * Returns the character set used to decode this unit's byte data.
	 *
	 * @return the charset name
	 */
	public String getCharset()
	{
		final int counter = opCounter;
		final int i = counter ^ 0x21;
		final int i1 = (counter & 0x21 | i) << 1;
		final int i2 = -i;
		final int i3 = (i1 ^ i2) + ((i2 & i1) << 1);
		opState = i3 % 128;
		final int i4 = i3 % 2;
		final String name = charset;
		final int i5 = (counter ^ 0x4d) + ((counter & 0x4d) << 1);
		opState = i5 % 128;
		if ((i5 % 2 == 0 ? 1 : 0) != 1)
			return name;
		throw null;
	}
	
	@Override
	public String toString()
	{
		byte[] rawBytes = null;
		final String text;
		try
		{
			// Reconstruct byte array from key material
			rawBytes = toByteArray();
			
			// Decode using charset
			text = new String(rawBytes, charset);
		}
		catch (final UnsupportedEncodingException e)
		{
			throw new WrappedException(e,
				unscramble((byte) 120, 20, "").intern());
		}
		finally
		{
			// Erase the byte copy from memory
			CipherUtil.xorInPlace(rawBytes);
		}
		final int counter = opCounter;
		final int i = counter | 0x27;
		final int i1 = (i << 1) - ~-(~(counter & 0x27) & i) - 1;
		opState = i1 % 128;
		if ((i1 % 2 == 0 ? 42 : 74) != 74)
		{
			final int fault = 40 / 0;
			return text;
		}
		return text;
	}
	
	/** Rethrows any throwable without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
