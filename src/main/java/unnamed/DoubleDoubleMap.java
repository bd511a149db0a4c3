/*
 * Declares primitive double-keyed, double-valued map operations: lookups, bulk containment and
 * removal over element collections, value transforms, views, iteration, and copying from another
 * map of the same kind. Only putAll accepts boxed values, taking a standard java.util.Map of
 * Double to Double. No behaviour is defined here; each method's meaning comes from its
 * implementations.
 */
package unnamed;

import java.util.Map;

public interface DoubleDoubleMap {

    boolean containsValue(double val);

    boolean containsAllEntries(ByteIterable c);

    boolean containsAllKeys(DoubleElements c);

    boolean containsKey(double key);

    double[] retainValues(double[] keys);

    boolean removeAllKeys(DoubleElements c);

    double[] mapValues(double[] val);

    double combine(double key, double val);

    double combineThree(double key, double key2, double val);

    double getDefaultValue();

    double[] getValues();

    DoubleCollection entries();

    boolean containsPair(double key, double val);

    void clear();

    double getNoEntryValue();

    double reduce(double key, double val);

    double adjustValue(double val);

    boolean removeEntries(ByteIterable c);

    boolean isEmpty();

    DoubleScalar iterator();

    KeySet keySet();

    void forEachEntry(ByteDoubleProcedure procedure);

    void putAll(Map<? extends Double, ? extends Double> map);

    double remove(double key);

    int size();

    void copyFrom(DoubleDoubleMap other);

    double[] values();

    boolean containsValueKey(double val);
}
