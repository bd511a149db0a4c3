/*
 * A store keyed by byte arrays with an explicit open/close lifecycle, where every operation can
 * fail with ProviderException. Arrays compare by identity, so a new array with equal bytes will
 * not match an entry of the set from keys().
 */
package unnamed;

import java.util.Set;

public interface KeyValueStore {

    void clear() throws ProviderException;

    boolean containsKey(byte[] key) throws ProviderException;

    void put(byte[] key, Content content, boolean persistent) throws ProviderException;

    void close() throws ProviderException;

    Content get(byte[] key) throws ProviderException;

    Set<byte[]> keys() throws ProviderException;

    void remove(byte[] key) throws ProviderException;

    boolean isOpen() throws ProviderException;

    void open() throws NativeException, IoFailure, ProviderException;
}
