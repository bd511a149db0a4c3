/*
 * Opens a storage resource by type and name through ResourceOpener and passes a key holder to
 * SecureRandomProvider.release. Each call rewrites the static counters modulo 128 and then tests
 * the parity of a counter sum. From the initial state, load computes 1 + 9 = 10 in loadResource
 * and 1 + 93 = 94 afterwards; both are even, so the handle is returned.
 */
package unnamed;

public final class ModelLoader {
    // Counters that only steer the throwing branches below.
    private static int flowIndex = 0;
    private static int flowState = 1;

    private static FileHandle loadResource(StorageMode type, String name) throws StorageCryptoException {
        FileHandle handle = new ResourceOpener().open(type, name);
        int i = flowState + 9;
        flowIndex = i % 128;
        if (i % 2 == 0) {
            return handle;
        }
        throw null;
    }

    public static void release(ByteSink3 keyHolder) {
        int i = flowIndex + 43;
        flowState = i % 128;
        SecureRandomProvider.release(keyHolder);
        int i2 = flowIndex + 107;
        flowState = i2 % 128;
        if (i2 % 2 == 0) {
            int i3 = 59 / 0;
        }
    }

    public static FileHandle load(StorageMode type, String name) throws StorageCryptoException {
        int i = flowState + 101;
        flowIndex = i % 128;
        FileHandle loadResource2 = loadResource(type, name);
        int i2 = flowState + 93;
        flowIndex = i2 % 128;
        if (i2 % 2 != 0) {
            int i3 = 83 / 0;
        }
        return loadResource2;
    }
}
