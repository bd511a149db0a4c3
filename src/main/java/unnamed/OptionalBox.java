package unnamed;

import java.util.NoSuchElementException;

/**
 * An optional value container, similar to java.util.Optional.
 *
 * @param <T> the type of the value
 */
public final class OptionalBox<T> 
{
	/**
	 * A null value means empty; the value constructor rejects null, so a present box never holds
	 * null.
	 */
	private final T value;

	private OptionalBox()
    {
        value = null;
    }

    private OptionalBox(T value)
    {
        NullChecker.checkNotNull(value);
        this.value = value;
    }
	
	/**
	 * One shared instance serves every T, because it holds no value.
	 */
	private static final OptionalBox<?> EMPTY = new OptionalBox<>();
    
    /**
     * Returns an optional containing no value.
     */
    public static <T> OptionalBox<T> empty()
    {
		@SuppressWarnings("unchecked")
		OptionalBox<T> t = (OptionalBox<T>) EMPTY;
        return t;
    }

    /**
     * Returns an optional with the specified present non-null value.
     */
    public static <T> OptionalBox<T> of(T value)
    {
		return new OptionalBox<>(value);
    }

    /**
     * Returns an optional containing value or {@link #empty()}, if the value is null.
     */
    public static <T> OptionalBox<T> ofNullable(T value)
    {
        // Null maps to the shared empty instance, so of() is only reached with a non-null value.
        return value == null ? empty() : of(value);
    }

    public T get()
    {
        if (value == null) {
            throw new NoSuchElementException(getDecodeString());
        }
        return value;
    }

    /**
     * Returns true if a value is present, {@code false} otherwise.
     */
    public boolean isPresent()
    {
        return value != null;
    }

    /**
     * Returns either the value or the {@code other} parameter if no value is present.
     */
    public T orElse(T other)
    {
        return value != null ? value : other;
    }

    private static int offsetKey;
    private static int shiftKey;
    private static int xorKey;
    private static byte[] byteTable;
    private static short[] shortTable;
    static void initConstants()
    {
		byteTable = new byte[] 
		        {95, 80, -85, 87, -86, 91, 9, -30, -87, 80, 82, -78, 15, -24, 120, 0};
        xorKey = -812215759;
        shiftKey = 108;
        offsetKey = -637612646;
    }
    
    /**
     * Runs once at class load, so the keys are set before the first decode.
     */
    static
    {
    	initConstants(); 
    }

	/**
	 * Decodes a string from the byte table.
	 */
	private static String decodeText(byte xorData, int shiftData, short offsetData, int startIndex, int delta)
	{
		StringBuilder stringBuilder = new StringBuilder();
		int length = shiftData + shiftKey;
		// A sum of -1 means the length is read from the table at startIndex + offsetKey.
		boolean lengthFromTable = length == -1;
		if (lengthFromTable)
		{
			length = byteTable != null
					? (byte) (byteTable[startIndex + offsetKey] + shiftKey)
					: (short) (shortTable[startIndex + offsetKey] + shiftKey);
		}

        // A length of zero or less yields an empty string.
        if (length > 0)
        {
            int position = startIndex + length - 2 + offsetKey + (lengthFromTable ? 1 : 0);

            // The first character comes from delta; each later one is the previous character plus
            // a table entry XOR xorData, read backwards.
            char previousChar = (char) (delta + xorKey);
            
        	stringBuilder.append(previousChar);
    		for (int i = 1; i < length; i++)
            {
            	short c = byteTable != null
    					? (byte) (byteTable[position] + offsetData)
						: (short) (shortTable[position] + offsetData);
            	position--;
                previousChar += c ^ xorData;
                stringBuilder.append(previousChar);
            }
        }
        return stringBuilder.toString();
    }

	private String getDecodeString()
	{
		return decodeText((byte)89, -92, (short)0, 637612646, 812215837).intern();
	}
}
