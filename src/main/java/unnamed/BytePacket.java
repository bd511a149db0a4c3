/*
 * Encodes a bit string as one item written under tag 3, whose content is a byte holding the
 * pad-bit count followed by the data bytes; it never reports itself empty.
 */
package unnamed;

import java.io.IOException;

public class BytePacket extends BitString {

   public BytePacket(byte[] bits, int padding) {
      super(bits, padding);
   }

   @Override
   boolean isEmpty() {
      return false;
   }

   @Override
   int encodedLength() {
      // Sums a length prefix sized for the content, one further byte, and the content itself,
      // which is the data plus its leading pad-count byte.
      return VarInt.encodedLength(this.data.length + 1) + 1 + this.data.length + 1;
   }

   @Override
   void encode(Output output) throws IOException {
      // First byte holds the pad bit count, followed by the raw bits.
      byte[] encoded = new byte[this.data.length + 1];
      encoded[0] = (byte)this.getPadBits();
      System.arraycopy(this.data, 0, encoded, 1, encoded.length - 1);
      output.write(3, encoded);
   }
}
