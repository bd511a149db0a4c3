package unnamed;

import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * JNA binding of the native token store: token records are read field by field through their
 * handle (see PointerReader), tokens are stored and imported by name. Calls return a status, 0 for success.
 */
interface NativeLibrary extends Library {
    NativeLibrary instance = IdpShared.load(NativeLibrary.class);

    boolean x(String name);

    int C(byte[] names, int[] length, int[] sizes, int[] count);

    void setSession(Session5 session);

    int storeData(String name, byte[] hash, byte[] data, int length);

    int importToken(String name, byte[] data, int dataLength, byte[] fingerprint, byte[] key, int keyLength);

    int readByte(Pointer handle, byte[] out);

    int readIntArray(Pointer handle, int[] out);

    int readInt(Pointer handle, int[] out);

    int readIntInto(Pointer handle, int[] out);

    int readPayloadInto(Pointer handle, byte[] out, int[] length);

    int readTripleInto(Pointer handle, byte[] out);

    int readBufferRef(Pointer handle, PointerByReference buffer, IntByReference size);

    int readCountInto(Pointer handle, int[] out);

    int readFlag(Pointer handle, int[] out);

    int readLengthInto(Pointer handle, int[] out);

    int readNextByteInto(Pointer handle, byte[] out);

    int readTagInto(Pointer handle, int[] out);

    int readStatusInto(Pointer handle, int[] out);

    int readKindInto(Pointer handle, int[] out);

    int release(Pointer handle);

    int entryStoreAvailable(Pointer record, Pointer context, int[] available);

    int entryStoreKeys(Pointer record, Pointer context, int[] keys, int[] count);

    int entryStoreHas(Pointer record, Pointer context, int key, int[] present);

    int entryStoreLabel(Pointer record, Pointer context, byte[] label, int[] length);

    int entryStoreWrite(Pointer record, Pointer context, int key, Pointer value);

    int entryStoreDelete(Pointer record, Pointer context, int key);

    int pinChange(Pointer record, Pointer context, Pointer oldPin, Pointer newPin);

    int pinWrite(Pointer record, Pointer context, Pointer pin);
}
