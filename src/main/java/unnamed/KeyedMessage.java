package unnamed;

import java.util.Set;

/**
 * A PIN-protected OATH token: its PIN can be changed (copy), extra authentications such as a
 * fingerprint are bound under a key (put/contains/remove), and the multi-authentication mode is
 * switched on with the PIN (store) and queried (connect).
 */
public interface KeyedMessage extends Message3, EntryStore {
    boolean connect() throws CodedException2;

    int getLimit();

    void copy(Node2 oldPin, Node2 newPin) throws CodedException2;

    Set<Key2> listEntries() throws CodedException2;

    void store(Node2 pin) throws CodedException2;

    boolean contains(Key2 key) throws CodedException2;

    String describe() throws CodedException2;

    void put(Key2 key, Value value) throws CodedException2;

    void remove(Key2 key) throws CodedException2;
}
