package unnamed;

import java.util.Map;

/**
 * A map of char keys to char values; getNoEntryKey() and getNoEntryValue() stand for "no entry".
 * Members as its read-only view calls them.
 */
public interface CharCharMap {
    char getNoEntryKey();

    char getNoEntryValue();

    int size();

    boolean isEmpty();

    boolean containsKey(char key);

    boolean containsValue(char value);

    char get(char key);

    char put(char key, char value);

    char putIfAbsent(char key, char value);

    boolean adjustValue(char key, char amount);

    char computeChar(char key, char oldValue, char newValue);

    char removeKey(char key);

    boolean removeChar(char key);

    void putAll(Map<? extends Character, ? extends Character> map);

    void putAllMap(CharCharMap map);

    void clear();

    CharSet keySet();

    char[] keysToArray();

    char[] toArrayInto(char[] dest);

    CharSet2 valueCollection();

    char[] values();

    char[] copyValues(char[] dest);

    CharIterator iterator();

    void replaceAllValues(CharMapper function);

    boolean forEachKey(CharProcedure procedure);

    boolean forEachEntry(CharProcedure procedure);

    boolean containsAllEntries(CharPairs procedure);

    boolean removeAllEntries(CharPairs procedure);
}
