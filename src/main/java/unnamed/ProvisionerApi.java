package unnamed;

import java.util.Set;

/** The token manager the application uses: lists, provisions, reads and removes tokens by name. */
public interface ProvisionerApi {
    Set<String> getTokens() throws StorageException;

    boolean removeEntry(String name) throws CodedException;

    <T extends Message3> T fetchWithBytes(String name, byte[] fingerprint) throws StorageException, SecurityException, ParseException2, CodeException;

    <T extends Message3> T fetchInfo(String name) throws StorageException, SecurityException, ParseException2, CodeException;

    <T extends Message3> T fetchByIndex(int index, byte[] fingerprint) throws StorageException, SecurityException, ParseException2, CodeException;

    <T extends Message3> T fetchByIndexOnly(int index) throws StorageException, SecurityException, ParseException2, CodeException;

    Message3.KeyType resolveKeyType(String name) throws StorageException, SecurityException, ParseException2;

    <T extends Message3> T provisionOtp(String name, CountedAction request) throws StorageException, SecurityException, ParseException2, FetchException, CodeException;

    <T extends Message3> T provisionWithOptions(String name, CountedAction request, LoadOptions options) throws StorageException, SecurityException, ParseException2, FetchException, CodeException;

    <T extends Message3> T provisionTyped(String name, CountedAction request, Message3.KeyType keyType) throws StorageException, SecurityException, ParseException2, FetchException, CodeException;

    <T extends Message3> T provisionCore(String name, CountedAction request, Message3.KeyType keyType, LoadOptions options) throws StorageException, SecurityException, ParseException2, FetchException, CodeException;

    void dispatchAsync(String name, CountedAction request, Callbacks.Callback2 callback);

    void dispatchAsyncWith(String name, CountedAction request, LoadOptions options, Callbacks.Callback2 callback);

    void dispatchTyped(String name, CountedAction request, Message3.KeyType keyType, LoadOptions options, Callbacks.Callback2 callback);
}
