/*
 * Declares a map contract with primitive char keys and primitive byte values. Only putAll takes
 * boxed keys and values. It covers single-key lookup and update, export of keys and values into
 * caller arrays, whole-map copying, visitor and predicate traversal, and accessors for a no-entry
 * key and a no-entry value.
 */
package unnamed;

import java.util.Map;

public interface CharByteMap {

    boolean containsKey(char key);

    boolean containsAllKeys(CharCollection keys);

    boolean isKeyPresent(char key);

    char[] keysInto(char[] arr);

    byte putIfAbsent(char key, byte value);

    byte[] valuesInto(byte[] arr);

    boolean removeAllKeys(CharCollection keys);

    byte adjustOrPutValue(char key, byte adjust_amount, byte put_amount);

    boolean containsEntry(char key, byte value);

    byte getNoEntryValue();

    char[] keys();

    ByteCollection toCharMap();

    void clear();

    char getNoEntryKey();

    byte get(char key);

    boolean containsEntries(BytePredicate predicate);

    boolean isEmpty();

    ValueHolder iterator();

    CharSet keySet();

    byte remove(char key);

    byte put(char key, byte value);

    void putAll(Map<? extends Character, ? extends Byte> m);

    void forEachEntry(Consumer2 consumer);

    int size();

    boolean containsValue(byte value);

    byte[] values();

    void copyFrom(CharByteMap m);

    boolean retainEntries(CharDoubleFilter predicate);
}
