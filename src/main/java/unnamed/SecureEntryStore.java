package unnamed;

import com.sun.jna.Pointer;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * The extra authentications a token keeps in the native store (e.g. a fingerprint key bound to
 * its PIN), and whether its multi-authentication mode is on. Each call answers the native status
 * as a CryptoException2 when it is not 0.
 */
public class SecureEntryStore {
    private final ConfigSource2 record;
    private final Context3 context;

    public SecureEntryStore(ConfigSource2 record, Context3 context) {
        this.record = record;
        this.context = context;
    }

    public boolean isAvailable() throws CryptoException2 {
        int[] available = new int[1];
        check(NativeLibrary.instance.entryStoreAvailable(recordHandle(record), contextHandle(context), available));
        return available[0] != 0;
    }

    public Set<Key2> getEntries() throws CryptoException2 {
        int[] keys = new int[16];
        int[] count = {keys.length};
        check(NativeLibrary.instance.entryStoreKeys(recordHandle(record), contextHandle(context), keys, count));
        Set<Key2> entries = new HashSet<>();
        for (int i = 0; i < count[0]; i++) {
            final int code = keys[i];
            entries.add(() -> code);
        }
        return entries;
    }

    public boolean hasEntry(Key2 key) throws CryptoException2 {
        int[] present = new int[1];
        check(NativeLibrary.instance.entryStoreHas(recordHandle(record), contextHandle(context), key.getCode(), present));
        return present[0] != 0;
    }

    public String getLabel() throws CryptoException2 {
        byte[] label = new byte[256];
        int[] length = {label.length};
        check(NativeLibrary.instance.entryStoreLabel(recordHandle(record), contextHandle(context), label, length));
        return new String(label, 0, length[0], StandardCharsets.UTF_8);
    }

    public void writeEntry(Key2 key, Value value) throws CryptoException2 {
        check(NativeLibrary.instance.entryStoreWrite(recordHandle(record), contextHandle(context), key.getCode(), ((NativeHandle3) value).getHandle()));
    }

    public void deleteEntry(Key2 key) throws CryptoException2 {
        check(NativeLibrary.instance.entryStoreDelete(recordHandle(record), contextHandle(context), key.getCode()));
    }

    static Pointer recordHandle(ConfigSource2 record) {
        return ((PointerReader) record).getHandle();
    }

    static Pointer contextHandle(Context3 context) {
        return context instanceof Channel ? ((Channel) context).getNativeHandle() : null;
    }

    /** Turns a native status other than 0 into the exception the token reports. */
    static void check(int status) throws CryptoException2 {
        try {
            StringDecoder.checkStatus(status);
        } catch (Exception e) {
            throw new CryptoException2(e.getMessage(), status);
        }
    }
}
