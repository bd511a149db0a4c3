package unnamed;

import java.util.Map;

/**
 * Interface for a primitive map of double keys to char values.
 */
public interface DoubleCharMap {
	/**
	 * Returns the value that signifies that no entry exists for a given key.
	 * @return   "The value that signifies that no entry exists"
	 */
	char getNoEntryValue();

	/**
	 * Returns the key that signifies that no entry exists.
	 * @return   "The key that signifies that no entry exists"
	 */
	double getNoEntryKey();

	/**
	 * Is this map empty?
	 * @return   "True if empty"
	 */
	boolean isEmpty();

	/**
	 * Returns the number of key-value mappings in this map.
	 * @return   "The number of key-value mappings in this map"
	 */
	int size();

	/**
	 * Removes all of the mappings from this map.
	 */
	void clear();

	/**
	 * Returns <code>true</code> if this map contains a mapping for the specified key.
	 * @param    aKey   "The key to look for"
	 * @return   "True if this map contains a mapping for the specified key"
	 */
	boolean containsKey( double aKey );

	/**
	 * Returns <code>true</code> if this map maps one or more keys to the
	 * specified value.
	 * @param    val   "The value to look for"
	 * @return   "True if this map maps one or more keys to the specified value"
	 */
	boolean containsValue( char val );

	/**
	 * Returns the value to which the specified key is mapped.
	 * @param    key   "The key to look up"
	 * @return   "The value to which the specified key is mapped"
	 */
	char get( double key );

	/**
	 * Associates the specified value with the specified key in this map.
	 * @param    aKey   "Key with which the specified value is to be associated"
	 * @param    aValue   "Value to be associated with the specified key"
	 * @return   "Previous value associated with specified key"
	 */
	char put( double aKey , char aValue );

	/**
	 * Associates the specified value with the specified key in this map
	 * only if it is not already associated with a value.
	 * @param    key   "Key with which the specified value is to be associated"
	 * @param    value   "Value to be associated with the specified key"
	 * @return   "Previous value associated with specified key"
	 */
	char putIfAbsent( double key , char value );

	/**
	 * Copies all of the mappings from the specified map to this map.
	 * @param    map   "Mappings to be stored in this map"
	 */
	void putAllFrom(DoubleCharMap map);

	/**
	 * Copies all of the mappings from the specified (Object) map to this map.
	 * @param    map   "Object mappings to be stored in this map"
	 */
	void putAll(Map<? extends Double,
		? extends Character> map);

	/**
	 * Removes the mapping for a key from this map if it is present.
	 * @param    aKey   "Key for which mapping is to be removed"
	 * @return   "Previous value associated with specified key"
	 */
	char remove( double aKey );

	/**
	 * Changes the value mapped to the specified key.
	 * @param    key   "The key whose value is changed"
	 * @param    value   "The value used for the change"
	 * @return   "True if the mapping was changed"
	 */
	boolean replace(double key, char value);

	/**
	 * Increments the value mapped to the specified key.
	 * @param    key   "The key whose value is incremented"
	 * @return   "True if a mapping was found"
	 */
	boolean increment( double key );

	/**
	 * Returns an array containing a copy of the keys of the map.
	 * @return   "An array containing a copy of the keys of the map"
	 */
	double[] getKeys();

	/**
	 * Returns array containing a copy of the keys of the map.
	 * @param    array   "array to be filled with keys"
	 * @return   "Array containing a copy of the keys of the map"
	 */
	double[] valuesFor(double[] array);

	/**
	 * Returns an array containing a copy of the values of the map.
	 * @return   "An array containing a copy of the values of the map"
	 */
	char[] values();

	/**
	 * Returns array containing a copy of the values of the map.
	 * @param    array   "array to be filled with values"
	 * @return   "Array containing a copy of the values of the map"
	 */
	char[] retainValues(char[] array);

	/**
	 * Returns a {@link CharSet2} view of the values contained in
	 * this map.
	 * @return   "Collection view of values contained in this map"
	 */
	CharSet2 valueCollection();

	/**
	 * Returns an iterator over the entries in this map.
	 * @return   "The entry iterator"
	 */
	CharProvider iterator();

	/**
	 * Runs the given procedure for each key of the map.
	 * @param    procedure   "the procedure to run for each key"
	 * @return   "False if the procedure aborted the iteration"
	 */
	boolean forEachKey(DoubleFilter procedure);

	/**
	 * Runs the given procedure for each value of the map.
	 * @param    procedure   "the procedure to run for each value"
	 * @return   "False if the procedure aborted the iteration"
	 */
	boolean forEachValue(CharFilter procedure);

	/**
	 * For each entry of the map, runs the procedure aKeyVal with
	 * the key and value of the entry as arguments.
	 * @param    aKeyVal   "the procedure to run for each entry"
	 * @return   "False if the procedure aborted the iteration by returning a
	 *         false value for any particular entry.  True otherwise."
	 */
	boolean forEachEntry(CharDoubleFilter aKeyVal);

	/**
	 * Keeps only the entries accepted by the given procedure.
	 * @param    procedure   "the procedure deciding which entries stay"
	 * @return   "True if this map was modified as a result of this call"
	 */
	boolean retainEntries(CharDoubleFilter procedure);

	/**
	 * For each entry of the map, applies the mapper given
	 * in order to obtain a new value matching the key.
	 * @param    m   "the mapper to apply"
	 */
	void forEach(CharMapper m);

	/**
	 * Adjusts the mapped value by adjustAmount or puts putAmount
	 * into the map if no mapping for key exists.
	 * @param    key   "the key of the value to adjust"
	 * @param    adjustAmount   "the amount to adjust the value by"
	 * @param    putAmount   "the value put into the map if the key is not initial present"
	 * @return   "the value of the key after adjustment"
	 */
	char adjustOrPutValue( double key, char adjustAmount, char putAmount );

	/**
	 * Returns a {@link KeySet} view of the keys contained in this map.
	 * @return   "Set view of the keys contained in this map"
	 */
	KeySet keySet();
}
