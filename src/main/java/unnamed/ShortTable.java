package unnamed;

/**
 * A map of char keys to short values; its Map view decorates it with boxed keys and values.
 */
public interface ShortTable {
    /** The key that stands for a null key. */
    char noEntryKey();

    /** The value that stands for "no entry" (get and remove of a missing key return it). */
    short noEntryValue();

    short get(char key);

    /** Returns the value the key had before, or the no-entry value. */
    short put(char key, short value);

    short remove(char key);

    boolean containsKey(char key);

    boolean containsValue(short value);

    int size();

    void clear();

    ShortTableIterator iterator();

    boolean isEmpty();

    boolean adjustValue(char key, short amount);

    short adjustOrPutValue(char key, short adjustAmount, short putAmount);

    boolean increment(char key);

    short putIfAbsent(char key, short value);

    void putAllEntries(ShortTable table);

    void putAll(java.util.Map<? extends Character, ? extends Short> map);

    void transformValues(DoubleShortProcedure function);

    boolean forEachKey(CharCollection procedure);

    boolean forEachValue(ByteShortProcedure procedure);

    boolean forEachEntry(CharShortProcedure procedure);

    boolean retainEntries(CharShortProcedure procedure);

    CharSet keySet();

    HashingStrategy valueCollection();

    char[] keys();

    char[] copyKeys(char[] dest);

    short[] values();

    short[] copyValues(short[] dest);
}
