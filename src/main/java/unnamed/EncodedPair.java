/*
 * Holds a two-element encoded value: a byte-string element and an optional element whose value is
 * read as a BigInteger. An instance comes either from getInstance passing an existing one through,
 * or from parsing an object into a sequence whose two elements the private constructor reads by
 * position. toEncodable writes them back in the same order. The static counters marker and
 * position are shared by every instance and are updated modulo 128 as the methods run.
 */
package unnamed;

import java.math.BigInteger;

public class EncodedPair
    extends Encoder2
{
	
	private static int marker = 1;
	
	
	private static byte[] table = null;
	
	
	private static long mask = 1658898676006136520L;
	
	
	private static int position = 0;
	
	private static int constant;
	
	static { initTables(); }
    /**
     * First element of the parsed sequence, handed out as raw bytes by getAlgorithmBytes.
     */
    private ByteStringElement algorithmId;
    /**
     * Second element of the parsed sequence; getPublicValue returns its value as a BigInteger.
     */
    private OptionalElement         publicValue;

    public static EncodedPair getInstance(
        Object  obj)
    {
        
        
        // The two values are equal only when obj is already an EncodedPair; any other object, null
        // included, takes the parsing branch.
        if (((obj instanceof EncodedPair) ? 34 : 82) != 34)
        {
            // Null yields null; any other object is first converted to a sequence, so the
            // constructor's two-element check applies to it.
            return obj != null ? new EncodedPair(ParsedSequence.getInstance(obj)) : null;
        }
        
        marker = (position + 97) % 128;
        EncodedPair o = (EncodedPair)obj;
        marker = (position + 81) % 128;
        if (marker % 2 != 0)
        return o;
        else
        	try { throw null; } catch(Throwable alfa)
					{
						throw alfa;
					}
       
    }
    
    // Builds a string from the byte table.
    private static String buildString(
			short s, 
			int i,
			int v)
	{
		int x = 104+3*i;
		int y = 8+v*2;
		int z = 3-s*4;
		byte [ ] cypher = table;
		byte [ ] decodedBytes = new byte [ y ];
		int lastIndex = y - 1;
		int decodedByteIndex = 0;
		if ( cypher == null )
		{
			x+=z+3;
		}
		while ( true )
		{
				decodedBytes[ decodedByteIndex ] = ( byte ) ( x );
				z += 1;
				if ( decodedByteIndex == lastIndex )
				{
					return new String( decodedBytes, 0 );
				}
				x+=cypher[z]+3;
				decodedByteIndex++;
		}
	}
    
    
    /**
     * Runs from the static initializer, so table is non-null once the class has loaded.
     */
    private static void initTables( )
	{
		table = new byte[]{};
		
		constant = 86 + 23;
	}
    
    
    // Decodes an obfuscated string.
    private static String readText(String text)
	{
		try
		{
			Object source = text;
			int seed = marker;
			position = (seed + 115) % 128;
			if (text != null)
			{
				seed += 47;
				position = seed % 128;
				boolean check = seed % 2 != 0;
				source = text.toCharArray();
				if (check)
				{
					try
					{
						byte zero = (byte) 0;
						((Integer) Object.class.getMethod(buildString(zero, zero, zero), null).invoke(null, null)).intValue();
					}
					catch (Throwable ex)
					{
						Throwable cause = ex.getCause();
						if (cause != null)
						{
							throw cause;
						}
						throw ex;
					}
				}
			}
			// The first character is the key; each later character at index k is XORed with key *
			// k ^ mask, so the result is one character shorter than the input.
			char [ ] array = (char[]) source;
			char key = array[0], newKey;
			char[] textChars = new char[array.length - 1];
			marker = (position + 93) % 128;
			
			for (int k = 1; k < array.length; k++)
			{
				position = (marker + 9) % 128;
				newKey = array[k];
				textChars[k - 1] = (char) (newKey ^ (key * k ^ mask));
			}
			return new String(textChars);
		}
		catch (Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}
    
    private EncodedPair(
        ParsedSequence   obj)
    {
        // Exactly two elements are required; any other count is rejected with an exception whose
        // message ends with the actual size.
        if (obj.size() != 2)
        {
        	throw new IllegalArgumentException(readText("")
        			.intern()
            	
            	+ obj.size());
        }
        // Index 0 is the byte string and index 1 the optional value, the same order toEncodable
        // writes them.
        algorithmId = ByteStringElement.getInstance(obj.getElement(0));
        publicValue = OptionalElement.getInstance(obj.getElement(1));
    }

    public byte[] getAlgorithmBytes()
    {
    	position = (marker + 81) % 128;
    	if (position % 2 == 0) 
    		return algorithmId.getBytes();
    	else 
    	{
    		algorithmId.getBytes();
    		try { throw null; }
    		catch(Throwable x)
    		{
    			throw x;
    		}
    	}
    }

    public BigInteger getPublicValue()
    {
    	
    	position = (marker + 37) % 128;
    	BigInteger value = publicValue.getValue();
    	marker = (position + 35) % 128;
        return value;
    }

    /**
     * @return a basic object representation of both elements.
     */
    @Override
    public Encodable toEncodable()
    {

        // Elements are added in the order the constructor reads them, so its index 0 and 1 line up
        // with this sequence again.
        VectorBuilder    v = new VectorBuilder();
        
        v.add(algorithmId);
        v.add(publicValue);

        Sequence sequence = new Sequence(v);

		position = (marker + 81) % 128;
        return sequence;
    }

    /**
     * Rethrows any Throwable, checked or not, without declaring it: the cast to T is erased, and
     * the RuntimeException return type lets callers write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
