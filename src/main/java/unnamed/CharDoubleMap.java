/*
 * Declares the operations of a map from char keys to double values: single-key lookup, insertion,
 * removal and adjustment of stored values, bulk copying from another map or a java.util.Map, and
 * views of the keys and values as arrays or collections. Callers can also visit or filter entries.
 * The interface holds no state of its own and only fixes the signatures that implementations must
 * provide.
 */
package unnamed;

import java.util.Map;

/**
 * Mapa de claves {@code char} a valores {@code double}.
 */
public interface CharDoubleMap {

    double getNoEntryValue();

    char getNoEntryKey();


    boolean isEmpty();

    boolean put(char key, double value);

    double remove(char key);


    double adjustOrPutValue(char key, double adjust, double putValue);

    double adjustValue(char key, double increment);

    void clear();


    boolean containsKey(char key);

    boolean hasKey(char key);

    boolean containsValue(double value);

    boolean containsAllKeys(CharSet3 subset);

    boolean containsAllValues(CharSet3 set);

    double get(char key);

    double putIfAbsent(char key, double value);


    void copyFrom(CharDoubleMap other);

    void putAll(Map<? extends Character, ? extends Double> map);

    char[] keys();

    CharKeySet keySet();

    double[] values();

    DoubleCollection valueCollection();


    double[] toValueArray( double[] array );

    char[] retrieveKeys(char[] array);

    void forEach(ByteDoubleProcedure procedure);

    boolean retainEntries(CharDoubleFilter procedure);

    ValueFunction iterator();

	boolean containsEntry(ByteIterable iterable);

	int size();
}
