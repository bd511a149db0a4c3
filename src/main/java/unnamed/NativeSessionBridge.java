/*
 * Forwards sign, open, decrypt, encrypt and hash calls that carry native handles to request
 * objects or a buffer stream. Each call copies the produced bytes and lengths back into the
 * caller's arrays and returns the native result code, or -100 when an IOException occurs. Every
 * call also advances the two shared static counters stateA and stateB. In the static initializer,
 * callSign and callOpen, the parity of stateB decides whether control continues. The counter
 * expressions reduce to plain sums modulo 128, because (a & b) + (a | b) and (a ^ b) + ((a & b) <<
 * 1) both equal a + b.
 */
package unnamed;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import java.io.IOException;

public class NativeSessionBridge {
   // Bookkeeping counters; some calls fail with an exception when a counter turns even.
   private static int stateA = 0;
   private static int stateB = 1;
   public static NativeSessionBridge instance;

   static {
      instance = new NativeSessionBridge();
      // With stateA at 0, this gives (50 - 1) % 128 = 49, which is odd, so the 'N' branch is taken
      // and class initialization completes.
      switch((stateB = ((stateA ^ 50) + ((stateA & 50) << 1) - 1) % 128) % 2 == 0 ? 'Q' : 'N') {
         case 'N':
            break;
         default:
            // Fails with an ArithmeticException
            int quotient = 73 / 0;
      }

   }

   private NativeSessionBridge() {
   }

   int callSign(Pointer handle, Pointer context, byte[] input, int inputLength, byte[] output, int[] outputLength) {
      int result;
      try {
         SignRequest request = new SignRequest();
         request.setHandle(handle);
         request.setContext(context);
         request.setInput(input);
         request.setInputLength(inputLength);
         request.setOutput(output);
         request.setOutputLength(outputLength);
         result = request.execute();
         byte[] produced = request.getOutput();
         // The caller's output array must be at least as long as the produced one, or arraycopy
         // throws IndexOutOfBoundsException.
         System.arraycopy(produced, 0, output, 0, produced.length);
         int[] producedLength = request.getOutputLength();
         System.arraycopy(producedLength, 0, outputLength, 0, producedLength.length);
         stateA = (stateB + 5) % 128;
      } catch (IOException e) {
         result = -100;
      }

      // This is (stateA + 49) % 128; starting from the initial state, a successful call sets
      // stateA to 54 and stateB to 103, which is odd, so the result is returned.
      switch((stateB = ((stateA & 49) + (stateA | 49)) % 128) % 2 == 0 ? '2' : '\\') {
         case '\\':
            return result;
         default:
            throw null;
      }
   }

   int callOpen(Pointer handle, PointerByReference reference) {
      int result;
      try {
         OpenRequest request = new OpenRequest();
         request.init();
         request.setHandle(handle);
         result = request.execute();
         reference.setValue(request.getResult());
         stateB = ((stateA & 43) + (stateA | 43)) % 128;
      } catch (IOException e) {
         result = -100;
      }

      // This overwrites the value set on success, so only (stateA + 77) % 128 decides the branch;
      // from stateA 0 it is 77, which is odd, so the result is returned.
      switch((stateB = (stateA + 77) % 128) % 2 == 0 ? '@' : '\f') {
         case '@':
            throw null;
         default:
            return result;
      }
   }

   int callDecrypt(Pointer handle, Pointer context, byte[] input, int marker, byte[] firstExtra, int value, byte[] secondExtra, int offset, byte[] output, int[] outputLength) {
      try {
         int result;
         try {
            NativeBufferStream stream = new NativeBufferStream();
            stream.writePointerC(handle);
            stream.writePointer(context);
            stream.writeBuffer(input);
            stream.setMarker(marker);
            if (firstExtra != null) {
               stream.writeBytesP(firstExtra);
               stateA = ((stateB & 79) + (stateB | 79)) % 128;
            } else {
               Pointer nullPointer;
               try {
                  // Builds a Pointer at address 0 through reflection, so the stream receives a
                  // zero pointer when firstExtra is null; if the constructor throws, its
                  // underlying cause is rethrown instead of the reflective wrapper.
                  nullPointer = (Pointer)Class.forName("com.sun.jna.Pointer").getDeclaredConstructor(Long.TYPE).newInstance(0L);
               } catch (Throwable failure) {
                  Throwable cause = failure.getCause();
                  if (cause != null) {
                     throw cause;
                  }
                  throw failure;
               }
               stream.writePointerQ(nullPointer);
               stateB = ((stateA ^ 41) + ((stateA & 41) << 1)) % 128;
            }

            stream.setIntValue(value);
            if (secondExtra != null) {
               stream.writeBytesV(secondExtra);
               stateB = (stateA + 11) % 128;
            } else {
               Pointer nullPointer;
               try {
                  // The same zero-pointer construction is used when secondExtra is null.
                  nullPointer = (Pointer)Class.forName("com.sun.jna.Pointer").getDeclaredConstructor(Long.TYPE).newInstance(0L);
               } catch (Throwable failure) {
                  Throwable cause = failure.getCause();
                  if (cause != null) {
                     throw cause;
                  }
                  throw failure;
               }
               stream.writePointerW(nullPointer);
               stateA = ((stateB ^ 83) + ((stateB & 83) << 1)) % 128;
            }

            stream.setOffset(offset);
            stream.writeBytesB(output);
            // The caller's output and outputLength arrays must be at least as long as the produced
            // arrays read back below.
            stream.writeInts(outputLength);
            result = stream.readInt();
            byte[] produced = stream.readBytes();
            System.arraycopy(produced, 0, output, 0, produced.length);
            int[] producedLength = stream.readInts();
            System.arraycopy(producedLength, 0, outputLength, 0, producedLength.length);
            stateA = (stateB + 25) % 128;
         } catch (IOException e) {
            result = -100;
         }

         stateB = ((stateA & 53) + (stateA | 53)) % 128;
         return result;
      } catch (Throwable undeclared) {
         // Checked throwables from the reflective calls leave through sneakyThrow as if they were
         // unchecked, since the method declares no exceptions.
         throw sneakyThrow(undeclared);
      }
   }

   int callEncrypt(Pointer handle, Pointer context, byte[] input, int[] inputLength, int mode, byte[] output, int[] outputLength) {
      int result;
      try {
         EncryptRequest request = new EncryptRequest();
         request.setHandle(handle);
         request.setContext(context);
         request.setInput(input);
         request.setInputLength(inputLength);
         request.setMode(mode);
         request.setOutput(output);
         request.setOutputLength(outputLength);
         result = request.execute();
         byte[] produced = request.getOutput();
         System.arraycopy(produced, 0, output, 0, produced.length);
         int[] producedLength = request.getOutputLength();
         System.arraycopy(producedLength, 0, outputLength, 0, producedLength.length);
         int next = (stateB ^ 34) + ((stateB & 34) << 1);
         // ~next equals -next - 1, so this reduces to next - 1, which is (stateB + 33) % 128.
         stateA = (~next + (next << 1)) % 128;
      } catch (IOException e) {
         result = -100;
      }

      stateB = ((stateA & 77) + (stateA | 77)) % 128;
      return result;
   }

   int callHash(Pointer handle, Pointer context, byte[] buffer, int[] length) {
      int result;
      try {
         HashRequest request = new HashRequest();
         request.setHandle(handle);
         request.setContext(context);
         request.setBuffer(buffer);
         request.setLength(length);
         result = request.execute();
         byte[] produced = request.getBuffer();
         System.arraycopy(produced, 0, buffer, 0, produced.length);
         int[] producedLength = request.getLength();
         System.arraycopy(producedLength, 0, length, 0, producedLength.length);
         stateB = ((stateA & 101) + (stateA | 101)) % 128;
      } catch (IOException e) {
         result = -100;
      }

      // 2(a | 6) - (a ^ 6) - 1 reduces to a + 5, so stateB ends as (stateA + 5) % 128 and the
      // value computed on success is discarded.
      stateB = (((stateA | 6) << 1) - (stateA ^ 6) - 1) % 128;
      return result;
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

}
