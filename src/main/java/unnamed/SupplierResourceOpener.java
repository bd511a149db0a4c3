/*
 * Opens a Resource by asking the stored InputSupplier for input and wrapping it in an
 * InputResource. openUnchecked does the same, but on an IOException it calls a no-argument String
 * method on the exception, looked up by reflection under a name rebuilt from the byte table. It
 * then throws an IllegalStateException with that text, and rethrows every failure without a
 * checked declaration.
 */
package unnamed;

import java.io.IOException;

public class SupplierResourceOpener implements ResourceOpener {

  private static final byte[] encoded = {20, -55, -120, 84, -5, -22, 32, -31, -21, -7, 11, -13, -5};
  private static int base = 20;
  private InputSupplier inputSupplier;

  SupplierResourceOpener(InputSupplier inputSupplier) {
    this.inputSupplier = inputSupplier;
  }

  @Override
  public Resource openUnchecked() {
    try {
      try {
        return open();
      } catch (IOException ioException) {
        String exceptionText;
        try {
          // With the arguments -1, 0, 0, decode yields 10 bytes and reads table entries from index
          // 4 on.
          byte first = (byte) -1;
          byte second = (byte) (first + 1);
          exceptionText = (String)IOException.class.getMethod(decode(first, second, second), new Class[0]).invoke(ioException, new Object[0]);
        } catch (Throwable thrown) {
          // Reflection wraps what the invoked method throws, so the cause is rethrown when
          // present.
          if(thrown.getCause() != null) {
            throw thrown.getCause();
          } else {
            throw thrown;
          }
        }

        throw new IllegalStateException(exceptionText);
      }
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  @Override
  public Resource open() throws IOException {
    return new InputResource(this.inputSupplier.supply());
  }

  // Rebuilds a string from the encoded table.
  private static String decode(byte index, byte size, int shift) {
    // Each byte after the first is the previous byte minus the next table entry minus 7.
    int value = shift * 4 + 103;
    int length = 10 - size * 2;
    int position = index + 4;
    byte[] table = encoded;
    byte[] chars = new byte[length];
    int last = length - 1;
    int current;
    if(table == null) {
      value = last + -position - 7;
      current = 0;
    } else {
      current = 0;
    }

    while(true) {
      chars[current] = (byte) value;
      position++;
      if(current == last) {
        return new String(chars, 0);
      }

      current++;
      value = value + -table[position] - 7;
    }
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Erasure makes this cast unchecked, so checked throwables pass undeclared; the return type
    // lets callers write throw.
    throw (T) thrown;
  }
}
