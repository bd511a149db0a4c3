/*
 * Sizes and writes one field in one of three forms: an empty marker, a length-prefixed packed
 * encoding, or the provider's encodable written directly. encodedSize and writeTo must pick the
 * same form so the computed size matches the bytes written.
 */
package unnamed;

import java.io.IOException;

public class PackedIntField extends AbstractEncoder {
  private static final byte[] EMPTY_BYTES = {
  };

  public PackedIntField(boolean packed, int fieldNumber, Provider2 provider) {
    super(packed, fieldNumber, provider);
  }

  @Override
  boolean isFixedWidth() {
    return this.empty ? true : this.packed ? true : this.provider.provide().getEncodable().isFixedWidth();
  }

  @Override
  int encodedSize() throws IOException {
    if (this.empty) {
      // Empty form counts the tag plus one byte for the empty payload.
      return VarIntSizes.tagSize(this.fieldNumber) + 1;
    } else {
      Encodable encodable = this.provider.provide().getEncodable();
      int size = encodable.encodedSize();

      if (this.packed) {
        size += VarIntSizes.tagSize(this.fieldNumber) + VarIntSizes.lengthSize(size);
      } else {
        // If tagSize were 1 and the encodable's size 5, the packed form would give 5 + 1 +
        // lengthSize(5) and this unpacked form 5 - 1 + 1 = 5.
        size -= 1;
        size += VarIntSizes.tagSize(this.fieldNumber);
      }

      return size;
    }
  }

  @Override
  void writeTo(Output output) throws IOException {
    if (this.empty) {
      output.writeBytes(0xa0, this.fieldNumber, PackedIntField.EMPTY_BYTES);
    } else {
      Encodable encodable = this.provider.provide().getEncodable();
      if (this.packed) {
        output.writeTag(0xa0, this.fieldNumber);
        output.writeLength(encodable.encodedSize());
        output.writePackedEncodable(encodable);
      } else {
        // The unpacked form picks its wire tag from whether the encodable is fixed width, the same
        // test isFixedWidth uses for this form.
        output.writeTag(encodable.isFixedWidth() ? 0xa0 : 0x80, this.fieldNumber);
        output.writeEncodable(encodable);
      }
    }
  }
}
