package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds a map of values, optional raw data, an id and a name.
 */
public final class HttpResult
{

	private static int sequenceIndex = 1;
	
	
	private final Map<String, String> values;

	private final int id;
	
	private byte[] data = null;
	
	
	private final String name;
	
	private static int sequence = 0;
	
	/**
	 * Creates a result with all the passed in data.
	 * 
	 * @param values
	 *            The values, copied into a new map.
	 * @param data
	 *            Raw data, copied if not null.
	 * @param id
	 *            The id.
	 * @param name
	 *            The name.
	 */
	public HttpResult( Map<String, String> values, byte[] data, int id, String name )
	{
		this.values = new HashMap<String, String>( values );

		this.id = id;
		this.name = name;
		if ( data != null )
		{
			this.data = new byte[data.length];
			
			System.arraycopy( data, 0, this.data, 0, data.length );
		}
	}

	/**
	 * Gets the id.
	 * 
	 * @return the id
	 */
	public int getId()
	{
		int i = (sequence ^ 0x37) + (( sequence & 0x37 ) << 1);
		sequenceIndex = i % 128;
		if ( i % 2 != 0 ) return this.id;
		else
		{
			try{ int f = 76/0; } 
			catch(Throwable t) 
			{ 
				throw t;
			}
			return this.id;
		}
	}

	/**
	 * Gets a copy of all the values.
	 * 
	 * @return the values
	 */
	public Map<String, String> getValues()
	{
		HashMap<String, String> copy = new HashMap<String, String>( values );
		sequence = (( sequenceIndex + 27 ))%128;
		return copy;
	}

	/**
	 * @return the name
	 */
	public String getName()
	{
		int i = (sequence ^ 0x6b) + (( sequence & 0x6b ) << 1);
		int next = i % 128;
		sequenceIndex = next;
		String result = this.name;
		if ( i % 2 == 0 )
		{
			try{ int f = 26/0; }
			catch(Throwable t)
			{
				throw t;
			}
		}
		sequence = ((next ^ 0x61) + (( next & 0x61 ) << 1))%128;
		return result;
	}

	/**
	 * Gets the value stored under the given key.
	 * 
	 * @param key
	 *            The name of the value to find.
	 * @return the value, or null if none is stored.
	 */
	public String getValue( String key )
	{
		sequence = (( sequenceIndex + 103 ))%128;
		if ( sequence % 2 == 0 ) return values.get( key );
		else { final String b = values.get( key );
			try{ throw null; } catch(Throwable t){ throw t; }
		}
	}

	/**
	 * Gets a copy of the raw data.
	 * 
	 * @return the data, or null if there is none
	 */
	public byte[] getData()
	{
		int i = (sequence & 0x4b) + (sequence | 0x4b);
		sequenceIndex = i % 128;
		if ( i % 2 != 0 )
		{
			if (data == null ) 
				{
					sequenceIndex = (( sequence + 27 ))%128;
					return null;
				}
		}
		else
		{
			try{ int f = 34/0; }
			catch(Throwable t)
			{
				throw t;
			}
			if ( data == null )
			{
				sequenceIndex = (( sequence + 27 ))%128;
				return null;
			}
		}
		byte[] z = new byte[data.length];
		System.arraycopy( data, 0, z, 0, data.length );
		sequenceIndex = ((sequence + 73))%128;
		sequenceIndex = (( sequence + 27 ))%128;
		return z; 
	}

}
