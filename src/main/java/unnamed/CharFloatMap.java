package unnamed;

import java.util.Map;

/**
 * A map of char keys to float values; defaultKey() and defaultReturnValue() stand for "no entry".
 * Members as its read-only view calls them.
 */
public interface CharFloatMap {
    char defaultKey();

    float defaultReturnValue();

    int size();

    boolean isEmpty();

    boolean containsKey(char key);

    boolean containsValue(float value);

    float get(char key);

    float getFloat(char key);

    float putFloatKey(char key, float value);

    float replaceFloat(char key, float value);

    boolean replace(char key, float value);

    float replaceValue(char key, float oldValue, float newValue);

    boolean removeKey(char key);

    boolean addEntry(CharFloatEntry entry);

    boolean removeEntry(CharFloatEntry entry);

    void putAll(Map<? extends Character, ? extends Float> map);

    void putAllMap(CharFloatMap map);

    void clear();

    CharSet keySet();

    char[] keys();

    char[] keysToArray(char[] dest);

    FloatEntrySet entrySet();

    float[] values();

    float[] valuesToArray(float[] dest);

    CharFloatIterator iterator();

    boolean containsAll(FloatPredicate procedure);

    boolean containsAllEntries(CharCollection procedure);

    void forEachEntry(CharFloatConsumer action);
}
