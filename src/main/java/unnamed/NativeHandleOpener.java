/*
 * Opens native objects by path through the JNA bindings in NativeBindings.codec and wraps each
 * resulting pointer in a Java object: a PointerReader returned as ConfigSource2, or a
 * PointerChannel returned as NativeChannel. Each method follows the same order: create a
 * PointerByReference out-parameter, make the native call, pass the status to
 * StringDecoder.checkStatus, and only then read ptr.getValue() into the wrapper. The WithData
 * variants also pass a byte array and a length. openByName and openWideByName turn the three
 * status exception types into IllegalStateException instead of declaring them.
 */
package unnamed;

import com.sun.jna.ptr.PointerByReference;

public class NativeHandleOpener {
  private static int lastIndex;
  private static int seed = 1;

  public static ConfigSource2 openByName(final String path) throws StorageException {
    // The native call fills this out-parameter with the new handle. Its value is read only after
    // checkStatus returns, so a failing status never reaches a wrapper.
    final PointerByReference ptr = new PointerByReference();
    final int rc = NativeBindings.codec.g(ptr, path);
    // A failed status check is rethrown as an unchecked exception here
    checked: {
      try {
        StringDecoder.checkStatus(rc);
      } catch (SecurityException1 | ParseException2 | CryptoException2 e) {
        throw new IllegalStateException(e);
      }
      final int s = seed;
      final int t = ((s | 0x10) << 1) - (s ^ 0x10) + 0 - 1;
      lastIndex = t % 128;
      final int parity = t % 2;
    }
    final PointerReader reader = new PointerReader(ptr.getValue());
    final int t = seed + 115 - 1;
    final int u = (t & ~0) + (t | 0xffffffff);
    lastIndex = u % 128;
    if ((u % 2 != 0 ? 30 : 12) != 30) {
      return reader;
    }
    try {
      final int z = 32 / 0;
      return reader;
    } catch (Throwable e) {
      throw e;
    }
  }

  public static ConfigSource2 openByNameWithData(final String path, final byte[] key)
      throws StorageException, SecurityException1, ParseException2, CryptoException2 {
    final PointerByReference ptr = new PointerByReference();
    int length;
    // A non-null key is passed with length key.length; a null key is passed as null with length 0.
    if ((key == null ? 86 : 31) != 86) {
      length = key.length;
      final int s = seed;
      final int masked = s & 0x2f;
      final int merged = -(-(s ^ 0x2f | masked));
      final int t = (masked & merged) + (merged | masked);
      lastIndex = t % 128;
      final int parity = t % 2;
    } else {
      final int s = lastIndex;
      final int t = (s & ~0x5f | ~s & 0x5f) + ((s & 0x5f) << 1);
      seed = t % 128;
      final int parity = t % 2;
      final int u = ((s | 0x58) << 1) - (s ^ 0x58) - 1;
      seed = u % 128;
      final int parity2 = u % 2;
      length = 0;
    }
    // Here status exceptions reach the caller unchanged, as the throws clause declares.
    StringDecoder.checkStatus(NativeBindings.codec.B(ptr, path, key, length));
    final PointerReader reader = new PointerReader(ptr.getValue());
    final int s = seed;
    final int x = s ^ 0x2d;
    final int t = ((s & 0x2d | x) << 1) - ~-x - 1;
    lastIndex = t % 128;
    final int parity = t % 2;
    return reader;
  }

  public static NativeChannel openWideByName(final String path) throws StorageException {
    final PointerByReference ptr = new PointerByReference();
    final int rc = NativeBindings.codec.A(ptr, path);
    // A failed status check is rethrown as an unchecked exception here
    checked: {
      try {
        StringDecoder.checkStatus(rc);
      } catch (SecurityException1 | ParseException2 | CryptoException2 e) {
        throw new IllegalStateException(e);
      }
      final int s = seed;
      final int t = (s & 0x29) + (s | 0x29);
      lastIndex = t % 128;
      final int parity = t % 2;
    }
    final PointerChannel channel = new PointerChannel(ptr.getValue());
    final int s = seed;
    final int t = ((s | 0x35) << 1) - (s ^ 0x35);
    lastIndex = t % 128;
    if ((t % 2 != 0 ? 4 : 30) != 30) {
      try {
        final int z = 8 / 0;
        return channel;
      } catch (Throwable e) {
        throw e;
      }
    }
    return channel;
  }

  public static NativeChannel openWideByNameWithData(final String path, final byte[] key)
      throws StorageException, SecurityException1, ParseException2, CryptoException2 {
    final PointerByReference ptr = new PointerByReference();
    int length;
    // A non-null key is passed with length key.length.
    if ((key == null ? 37 : 81) != 37) {
      length = key.length;
      final int s = seed;
      final int t = (s ^ 0x76) + ((s & 0x76) << 1);
      final int u = ~t + ((t & ~0) << 1);
      lastIndex = u % 128;
      final int parity = u % 2;
    } else {
      int s = seed;
      final int t = (s ^ 0x3f) + ((s & 0x3f) << 1);
      lastIndex = t % 128;
      length = (t % 2 != 0 ? 48 : 58) != 48 ? 0 : 1;
      s += 119;
      final int u = s - 1 - 0 - 1;
      lastIndex = u % 128;
      final int parity = u % 2;
    }
    // The key array, which may be null, goes to the native call together with the length chosen
    // above.
    StringDecoder.checkStatus(NativeBindings.codec.H(ptr, path, key, length));
    final PointerChannel channel = new PointerChannel(ptr.getValue());
    final int s = seed;
    final int masked = s & 0x21;
    final int t = ((s ^ 0x21 | masked) << 1) - ((s | 0x21) & ~masked);
    lastIndex = t % 128;
    final int parity = t % 2;
    return channel;
  }

  public static ConfigSource2 openByPath(final String path)
      throws StorageException, SecurityException1, ParseException2, CryptoException2 {
    final PointerByReference ptr = new PointerByReference();
    final int rc = NativeBindings.codec.u(ptr, path);
    // Unlike openByName, the status exceptions are declared here and thrown as is.
    StringDecoder.checkStatus(rc);
    final PointerReader reader = new PointerReader(ptr.getValue());
    final int s = lastIndex;
    final int t = (s & 0x17) + (s | 0x17);
    seed = t % 128;
    final int parity = t % 2;
    return reader;
  }

  public static NativeChannel openWideByPath(final String path)
      throws StorageException, SecurityException1, ParseException2, CryptoException2 {
    final PointerByReference ptr = new PointerByReference();
    final int rc = NativeBindings.codec.n(ptr, path);
    // Same order as openByPath: the status is checked first, then the channel wraps the filled
    // pointer.
    StringDecoder.checkStatus(rc);
    final PointerChannel channel = new PointerChannel(ptr.getValue());
    final int s = lastIndex;
    final int masked = s & 5;
    final int t = masked + (s ^ 5 | masked);
    seed = t % 128;
    final int parity = t % 2;
    return channel;
  }
}
