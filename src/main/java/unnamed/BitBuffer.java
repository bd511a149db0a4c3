/*
 * Stores bits most significant first in a growable byte array, and bitCount marks how many leading
 * bits are valid. appendBits and appendMasked split a number into single bits and feed them to
 * appendBit, which grows the array and writes each bit through setBit. readBits, countSetBits,
 * toByteArray and slice read the bits back through getBit. Every method also rewrites the shared
 * static counters flowIndex and flowState as sums modulo 128, and many branches test the parity of
 * such a sum to decide between returning and throwing, so a call's outcome depends on all earlier
 * calls on any instance.
 */
package unnamed;

/**
 * Represents a sequence of bits and provides high-level operations such as
 * appending, modifying, reading, and converting bits to different formats.
 *
 * Every operation advances the static counters {@code flowState} and
 * {@code flowIndex}; some of their parities deliberately raise exceptions.
 */
class BitBuffer {
  /**
   * Shared by every instance; once written, it always stays in 0..127, and its parity chooses
   * branches in the other methods.
   */
  private static int flowIndex = 1;

  /**
   * Bit i lives in byte i/8 at position 7 - i%8, so bit 0 is the high bit of byte 0; stays null
   * until the first appendBit or the byte[] constructor.
   */
  private byte[] bits = null;
  /**
   * Only bits below this count are valid; getBit and setBit ignore array bits at or beyond it.
   */
  private int bitCount = 0;

  /**
   * Builds a string from the static tables: charCount is length plus lengthOffset, the first
   * character is seed plus charOffset, and each later character adds (table entry plus delta) XOR
   * shift to the one before it, reading entries backwards.
   */
  private static String decodeString(byte shift, int length, short delta, int start, int seed) {
    StringBuilder result = new StringBuilder();
    int offset = lengthOffset;
    int charCount = length + offset;
    int extra = 0;
    int pos = 1;
    // a length of -1 means the real length is stored in the table
    boolean lengthMarkerUsed = charCount == -1;
    if (lengthMarkerUsed) {
      // Reached only when charCount is -1; it continues only if flowIndex + 17 is even and then
      // reads the count from the entry at start plus indexOffset.
      int step = flowIndex + 17;
      int next = step % 128;
      flowState = next;
      if (step % 2 != 0) {
        throw null;
      }
      byte[] table = byteTable;
      if (table != null) {
        charCount = (byte) (table[indexOffset + start] + offset);
      } else {
        charCount = (short) (shortTable[indexOffset + start] + offset);
        next += 59;
        flowIndex = next % 128;
      }
    }
    // A zero or negative count yields an empty string.
    if (charCount > 0) {
      // Indexes the entry for the last character, and the loop walks down one entry per character
      // appended.
      int index = start + charCount - 2 + indexOffset;
      if (lengthMarkerUsed) {
        int step = flowIndex + 3;
        flowState = step % 128;
        if (step % 2 == 0) {
          extra = 1;
        }
      }
      // extra moves the start by one only when the count came from the table and flowIndex + 3 is
      // even.
      index += extra;
      char current = (char) (seed + charOffset);
      result.append(current);
      while (pos < charCount) {
        int step = flowIndex + 9;
        flowState = step % 128;
        // Each character throws NullPointerException unless flowIndex + 9 is even.
        if (step % 2 != 0) {
          throw null;
        }
        byte[] table = byteTable;
        short value;
        if (table != null) {
          value = (byte) (table[index] + delta);
        } else {
          value = (short) (shortTable[index] + delta);
        }
        index--;
        // The compound assignment narrows the int sum back to char, so the running value wraps
        // modulo 65536.
        current += value ^ shift;
        result.append(current);
        pos++;
        step = flowIndex + 3;
        flowState = step % 128;
      }
    }
    return result.toString();
  }

  public BitBuffer() {
  }


  /**
   * Parses numeric as a decimal long and leaves the buffer empty if parsing fails. With bitLength
   * 0, the width is the length of the binary text, so "5" becomes 101 and takes 3 bits. appendBits
   * adds nothing when the value does not fit the width.
   */
  public BitBuffer(String numeric, int bitLength) {
    long value;
    try {
      value = Long.parseLong(numeric);
    } catch (NumberFormatException nfe) {
      return;
    }
    if (bitLength == 0) {
      bitLength = Long.toString(value, 2).length();
    }
    appendBits(value, bitLength);
  }


  /**
   * Uses the first bitLength bits of data. Null data, a non-positive bitLength, or more bits than
   * data.length * 8 leave the buffer empty; two bytes allow up to 16 bits.
   */
  public BitBuffer(byte[] data, int bitLength) {
    if (data == null) {
      return;
    }
    if (bitLength <= 0) {
      return;
    }

    if (data.length * 8 < bitLength) {
      return;
    }
    bits = new byte[data.length];
    // Copies element by element, so later writes to data do not reach this buffer.
    for (int i = 0; i < data.length; i++) bits[i] = data[i];
    bitCount = bitLength;
  }

  /**
   * On the path that starts at 1 and shifts in a 1 on each step, bitNumber 3 gives 1, 11, 111,
   * which is 7, the largest value that fits in 3 bits. appendBits and appendMasked compare against
   * it to reject values that are too wide.
   */
  private long lowBitsMask(int bitNumber) {
    int step = flowState + 67;
    int next = step % 128;
    flowIndex = next;
    long result;
    if (step % 2 == 0) {
      result = 0L;
    } else {
      result = 1L;
    }
    step = next + 21;
    flowState = step % 128;
    int i = 0;
    while (i < bitNumber - 1) {
      step = flowIndex + 21;
      next = step % 128;
      flowState = next;
      // The odd branch subtracts one and advances i by 127, which ends the loop for any bitNumber
      // up to 128.
      if (step % 2 != 0) {
        result = result - 1L;
        i += 127;
      } else {
        result = (result << 1) + 1L;
        i++;
      }
      step = next + 1;
      flowIndex = step % 128;
    }
    step = flowIndex + 103;
    flowState = step % 128;
    // Returns only when flowIndex + 103 is even; otherwise it throws NullPointerException.
    if (step % 2 == 0) {
      return result;
    }
    throw null;
  }


  /**
   * Copies length bits starting at startBit into a new buffer through toByteArray. When
   * toByteArray returns null for a bad range, this returns null or throws, depending on parity.
   */
  public BitBuffer slice(int startBit, int length) {
    int step = flowIndex + 17;
    flowState = step % 128;
    byte[] data = toByteArray(startBit, length);
    if (data == null) {
      step = flowState + 1;
      int next = step % 128;
      flowIndex = next;
      if (step % 2 != 0) {
        step = next + 119;
        flowState = step % 128;
        return null;
      }
      throw null;
    }
    // toByteArray packs from bit 0, so the new buffer's bit 0 is this buffer's startBit.
    BitBuffer bitBuffer = new BitBuffer(data, length);
    step = flowIndex + 25;
    flowState = step % 128;
    return bitBuffer;
  }


  /**
   * Appends the low bitNumber bits of value, highest first, so 6 with bitNumber 4 appends 0,1,1,0.
   * Parity decides whether only negative values are rejected or every value below 1 is, so 0 may
   * append nothing.
   */
  public void appendBits(long value, int bitNumber) {
    int start = flowState;
    int step = start + 119;
    int next = step % 128;
    flowIndex = next;
    if (step % 2 != 0 ? value < 0L : value < 1L) {
      step = start + 113;
      flowIndex = step % 128;
      return;
    }
    if (bitNumber <= 0) {
      step = next + 37;
      flowState = step % 128;
      if (step % 2 == 0) {
        return;
      }
      throw null;
    }
    // Rejects values wider than the mask: value 8 with bitNumber 3 exceeds 7, so nothing is
    // appended.
    if (value > lowBitsMask(bitNumber)) {
      step = flowIndex + 13;
      flowState = step % 128;
      return;
    }
    step = flowState + 81;
    flowIndex = step % 128;
    for (int i = 0; i < bitNumber; i++) {
      int current = flowIndex;
      step = current + 3;
      next = step % 128;
      flowState = next;
      boolean bit;
      // bits are appended most significant first
      if ((value & (1L << (bitNumber - i - 1))) != 0L) {
        step = current + 119;
        next = step % 128;
        flowState = next;
        step = next + 99;
        flowIndex = step % 128;
        bit = true;
      } else {
        step = next + 67;
        flowIndex = step % 128;
        bit = false;
      }
      appendBit(bit);
      step = flowIndex + 81;
      flowState = step % 128;
    }
    step = flowIndex + 85;
    flowState = step % 128;
    if (step % 2 == 0) {
      return;
    }
    throw null;
  }

  /**
   * Returns bitCount only when flowIndex + 99 is even. appendAll calls it on every loop test, so
   * the counters must line up on each call.
   */
  public int getLength() {
    int step = flowIndex + 99;
    flowState = step % 128;
    if (step % 2 == 0) {
      return this.bitCount;
    }
    throw null;
  }


  /**
   * The int counterpart of appendBits: negative masks, non-positive widths and masks wider than
   * bitNumber bits append nothing.
   */
  public void appendMasked(int mask, int bitNumber) {
    int step = flowState + 13;
    int next = step % 128;
    flowIndex = next;
    if (mask < 0) {
      step = next + 15;
      flowState = step % 128;
      return;
    }
    if (bitNumber <= 0) {
      step = next + 35;
      flowState = step % 128;
      return;
    }
    if (mask > lowBitsMask(bitNumber)) {
      step = flowIndex + 83;
      flowState = step % 128;
      return;
    }
    step = flowIndex + 43;
    flowState = step % 128;
    int k = 0;
    while (k < bitNumber) {
      int current = flowState;
      step = current + 73;
      flowIndex = step % 128;
      boolean set;
      if (step % 2 == 0) {
        // divides by zero when k is 0; otherwise the product is always 0
        set = ((bitNumber / k) * 0 & mask) != 0;
      } else {
        // Tests bit bitNumber - 1 - k, so mask 5 with bitNumber 3 appends 1,0,1.
        set = ((1 << (bitNumber - 1 - k)) & mask) != 0;
      }
      boolean bit;
      if (set) {
        step = current + 37;
        flowIndex = step % 128;
        bit = true;
      } else {
        step = current + 5;
        flowIndex = step % 128;
        bit = false;
      }
      appendBit(bit);
      k++;
      step = flowState + 95;
      flowIndex = step % 128;
    }
    step = flowIndex + 57;
    flowState = step % 128;
  }


  /**
   * Changes an existing bit in place and never grows the array; on the paths that do not throw,
   * indices outside 0..bitCount-1 are ignored.
   */
  public void setBit(int index, boolean commandValue) {
    int step = flowIndex + 31;
    int next = step % 128;
    flowState = next;
    if (step % 2 != 0) {
      throw null;
    }
    if (index >= 0) {
      step = next + 117;
      flowIndex = step % 128;
      if (step % 2 == 0) {
        throw null;
      }
      if (index < bitCount) {
        int byteIndex = index / 8;
        int bitIndex = index % 8;
        byte[] data = this.bits;
        byte byteNumber = data[byteIndex];
        // Position 0 is the high bit, so index 10 selects byte 1 with mask 1 << 5, which is 0x20.
        byte mask = (byte) (1 << (7 - bitIndex));
        byte finalByteNumber;
        if (!commandValue) {
          // Clears the bit with the inverted mask and leaves the other seven bits unchanged.
          finalByteNumber = (byte) (byteNumber & ~mask);
          step = next + 55;
          flowIndex = step % 128;
        } else {
          step = next + 69;
          int after = step % 128;
          flowIndex = after;
          finalByteNumber = (byte) (byteNumber | mask);
          step = after + 3;
          flowState = step % 128;
        }
        data[byteIndex] = finalByteNumber;
        step = flowState + 107;
        flowIndex = step % 128;
        if (step % 2 == 0) {
          // deliberately throws ArithmeticException
          int trap = 73 / 0;
        }
        return;
      }
    }
    step = flowIndex + 59;
    flowState = step % 128;
  }


  /**
   * Grows the array when it is full, raises bitCount, then writes through setBit. bitCount must
   * rise first, because setBit ignores an index equal to bitCount.
   */
  public void appendBit(boolean bit) {
    int step = flowState + 13;
    int next = step % 128;
    flowIndex = next;
    if (step % 2 == 0) {
      throw null;
    }
    if (bits == null) {
      // The first capacity is 32 bytes, or 256 bits.
      bits = new byte[32];
      step = next + 93;
      flowState = step % 128;
    }
    byte[] data = bits;
    // The array is full once every bit in it is counted, for example 256 bits in 32 bytes.
    if (bitCount == data.length * 8) {
      step = next + 67;
      int after = step % 128;
      flowState = after;
      byte[] temp;
      if (step % 2 != 0) {
        temp = new byte[data.length % 125];
      } else {
        // This branch adds 16 bytes, or 128 bits, of capacity; the old bytes are copied into the
        // start of the new array.
        temp = new byte[data.length + 16];
      }
      step = after + 91;
      flowIndex = step % 128;
      int i = 0;
      while (i < bits.length) {
        step = flowIndex + 77;
        flowState = step % 128;
        temp[i] = bits[i];
        if (step % 2 == 0) {
          i++;
        } else {
          i += 55;
        }
      }
      bits = temp;
      step = flowState + 45;
      flowIndex = step % 128;
    }
    bitCount = bitCount + 1;
    setBit(bitCount - 1, bit);
    step = flowIndex + 7;
    flowState = step % 128;
  }



  /**
   * Packs bitNumber bits from startBit into a long with the first bit most significant, so bits
   * 1,0,1 read as 5. A bad start, a non-positive width, a width above 64 or a range past bitCount
   * give 0, except one parity path that gives 1 for a range past the end.
   */
  public long readBits(int startBit, int bitNumber) {
    int step = flowIndex + 49;
    int next = step % 128;
    flowState = next;
    long result = 0L;
    if (step % 2 != 0) {
      // deliberately throws ArithmeticException
      int trap = 17 / 0;
    }
    if (startBit >= 0) {
      step = next + 47;
      int after = step % 128;
      flowIndex = after;
      int count = this.bitCount;
      if (startBit < count) {
        if (bitNumber <= 0) {
          step = next + 67;
          int later = step % 128;
          flowIndex = later;
          step = later + 91;
          flowState = step % 128;
          return 0L;
        }
        if (startBit + bitNumber > count) {
          step = next + 103;
          flowIndex = step % 128;
          return step % 2 == 0 ? 1L : result;
        }
        if (bitNumber > 64) {
          step = next + 13;
          int later = step % 128;
          flowIndex = later;
          step = later + 59;
          flowState = step % 128;
          return 0L;
        }
        step = after + 117;
        flowState = step % 128;
        for (int i = 0; i < bitNumber; i++) {
          step = flowState + 57;
          flowIndex = step % 128;
          if (getBit(startBit + i)) {
            // Adds the place value of bit i counted from the left; with 64 bits the first bit sets
            // the sign bit.
            result += 1L << (bitNumber - i - 1);
            step = flowIndex + 79;
            flowState = step % 128;
          }
          step = flowState + 105;
          flowIndex = step % 128;
        }
        step = flowIndex + 49;
        flowState = step % 128;
        if (step % 2 == 0) {
          return result;
        }
        throw null;
      }
    }
    step = flowIndex + 9;
    flowState = step % 128;
    if (step % 2 != 0) {
      // deliberately throws ArithmeticException
      int trap = 80 / 0;
    }
    return 0L;
  }


  /**
   * Reads the whole buffer as a single number and prints it in decimal, so bits 1,1,0 give "6".
   * Buffers longer than 64 bits, and empty ones, read as 0 on the paths that return.
   */
  public String toBitString() {
    int step = flowState + 57;
    flowIndex = step % 128;
    String result = Long.toString(readBits(0, bitCount));
    step = flowIndex + 57;
    flowState = step % 128;
    if (step % 2 == 0) {
      return result;
    }
    throw null;
  }


  /**
   * Sums each set bit's place value as readBits does, but into an int, so bits 1,0,1 give 5.
   * Widths above 32 and ranges past bitCount return 0 or throw.
   */
  public int countSetBits(int startBit, int bitNumber) {
    int step = flowIndex + 57;
    int next = step % 128;
    flowState = next;
    if (startBit >= 0) {
      step = next + 3;
      int after = step % 128;
      flowIndex = after;
      int length = this.bitCount;
      if (startBit < length) {
        if (bitNumber <= 0) {
          step = next + 33;
          int later = step % 128;
          flowIndex = later;
          step = later + 37;
          flowState = step % 128;
          if (step % 2 == 0) {
            return 0;
          }
          throw null;
        }
        if (startBit + bitNumber <= length) {
          if (bitNumber > 32) {
            step = after + 83;
            int later = step % 128;
            flowState = later;
            step = later + 91;
            flowIndex = step % 128;
            if (step % 2 != 0) {
              return 0;
            }
            throw null;
          }
          step = next + 49;
          flowIndex = step % 128;
          int count = 0;
          for (int i = 0; i < bitNumber; i++) {
            step = flowIndex + 115;
            flowState = step % 128;
            if (getBit(startBit + i)) {
              int current = flowIndex;
              step = current + 69;
              flowState = step % 128;
              // With bitNumber 32, the first bit contributes 1 << 31, which is negative as an int.
              count += 1 << (bitNumber - i - 1);
              step = current + 91;
              flowState = step % 128;
            }
            step = flowState + 57;
            flowIndex = step % 128;
          }
          step = flowIndex + 37;
          flowState = step % 128;
          return count;
        }
        step = after + 59;
        int later = step % 128;
        flowState = later;
        step = later + 33;
        flowIndex = step % 128;
        if (step % 2 != 0) {
          // deliberately throws ArithmeticException
          int trap = 94 / 0;
        }
        return 0;
      }
    }
    step = next + 35;
    flowIndex = step % 128;
    return 0;
  }


  /**
   * Appends the bits of other in order through appendBit, and re-reads other.getLength() before
   * each pass.
   */
  public void appendAll(BitBuffer other) {
    int start = flowState;
    int step = start + 51;
    flowIndex = step % 128;
    int i;
    if (step % 2 == 0) {
      i = 1;
    } else {
      i = 0;
    }
    step = start + 61;
    flowIndex = step % 128;
    while (i < other.getLength()) {
      step = flowState + 29;
      flowIndex = step % 128;
      appendBit(other.getBit(i));
      if (step % 2 != 0) {
        i++;
      } else {
        i += 20;
      }
      step = flowIndex + 69;
      flowState = step % 128;
    }
    step = flowIndex + 61;
    flowState = step % 128;
    if (step % 2 == 0) {
      return;
    }
    throw null;
  }


  /**
   * Reads position 7 - index%8 of byte index/8; indices outside 0..bitCount-1 give false.
   */
  public boolean getBit(int index) {
    int start = flowIndex;
    int step = start + 35;
    flowState = step % 128;
    if (step % 2 != 0) {
      // deliberately throws ArithmeticException
      int trap = 40 / 0;
    }
    if (index >= 0) {
      step = start + 113;
      int next = step % 128;
      flowState = next;
      if (index < bitCount) {
        int byteIndex = index / 8;
        int bitIndex = index % 8;
        byte b = bits[byteIndex];
        boolean value;
        if ((byte) ((byte) (b >> (7 - bitIndex)) & 1) <= 0) {
          step = next + 15;
          flowIndex = step % 128;
          value = false;
        } else {
          step = next + 83;
          flowIndex = step % 128;
          // A set bit is reported as true only when next + 83 is odd.
          value = step % 2 != 0;
        }
        step = flowIndex + 17;
        flowState = step % 128;
        return value;
      }
    }
    step = flowState + 19;
    flowIndex = step % 128;
    return false;
  }


  /**
   * Realigns bitNumber bits starting at startBit to bit 0 by appending them to a fresh buffer,
   * then returns its first bytes, bitNumber/8 rounded up. Twelve bits give 2 bytes, and the last 4
   * bits are zero because the fresh array starts zeroed. Bad ranges return null or throw.
   */
  public byte[] toByteArray(int startBit, int bitNumber) {
    int step = flowState + 67;
    int next = step % 128;
    flowIndex = next;
    if (step % 2 == 0) {
      throw null;
    }
    if (startBit >= 0) {
      step = next + 13;
      int after = step % 128;
      flowState = after;
      if (step % 2 != 0) {
        throw null;
      }
      int count = bitCount;
      if (startBit < count) {
        if (bitNumber <= 0) {
          step = next + 15;
          flowState = step % 128;
          if (step % 2 == 0) {
            return null;
          }
          throw null;
        }
        if (startBit + bitNumber > count) {
          step = after + 5;
          flowIndex = step % 128;
          step = after + 105;
          flowIndex = step % 128;
          if (step % 2 != 0) {
            return null;
          }
          throw null;
        }
        BitBuffer buffer = new BitBuffer();
        step = flowIndex + 25;
        flowState = step % 128;
        for (int s = 0; s < bitNumber; s++) {
          step = flowIndex + 65;
          flowState = step % 128;
          buffer.appendBit(getBit(startBit + s));
          step = flowState + 117;
          flowIndex = step % 128;
        }
        int byteCount = bitNumber / 8;
        // Rounds up for a partial byte, so 9 bits need 2 bytes.
        if (bitNumber % 8 != 0) {
          step = flowState + 41;
          int later = step % 128;
          flowIndex = later;
          if (step % 2 == 0) {
            byteCount += 120;
          } else {
            byteCount++;
          }
          step = later + 91;
          flowState = step % 128;
        }
        byte[] data = new byte[byteCount];
        step = flowState + 63;
        flowIndex = step % 128;
        int j = 0;
        while (j < byteCount) {
          step = flowIndex + 87;
          flowState = step % 128;
          data[j] = buffer.bits[j];
          if (step % 2 != 0) {
            j += 25;
          } else {
            j++;
          }
        }
        step = flowIndex + 71;
        flowState = step % 128;
        if (step % 2 != 0) {
          // deliberately throws ArithmeticException
          int trap = 84 / 0;
        }
        return data;
      }
    }
    step = next + 35;
    flowState = step % 128;
    if (step % 2 == 0) {
      return null;
    }
    throw null;
  }

  /**
   * Builds the text from a decoded prefix plus one decoded piece for each bit, chosen by getBit.
   * Parity decides which prefix is used and whether iteration starts at bit 0 or bit 1.
   */
  @Override
  public String toString() {
    int step = flowIndex + 27;
    flowState = step % 128;
    String result;
    int i;
    if (step % 2 == 0) {
      result = decodeString((byte) 0, -19, (short) 0, 1228928996, 1056954028).intern();
      i = 0;
    } else {
      result = decodeString((byte) 1, 111, (short) 0, 1228928996, 1056954028).intern();
      i = 1;
    }
    // Each concatenation copies the whole result, so the cost grows with the square of bitCount.
    while (i < bitCount) {
      step = flowIndex + 71;
      flowState = step % 128;
      if (getBit(i)) {
        result = result + decodeString((byte) 0, -28, (short) 0, 1228929005, 1056954011).intern();
        step = flowState + 87;
        flowIndex = step % 128;
      } else {
        result = result + decodeString((byte) 0, -28, (short) 0, 1228929005, 1056954010).intern();
        step = flowState + 11;
        flowIndex = step % 128;
      }
      i++;
      step = flowIndex + 105;
      flowState = step % 128;
    }
    step = flowIndex + 41;
    flowState = step % 128;
    return result;
  }
  // encoded character data read by decodeString
  private static byte[] byteTable = {-26, -63, 24, -17, 0, 49, -51, 11, 39, 0, 0, 0};
  /**
   * Added to seed to form the first character in decodeString.
   */
  private static int charOffset = -1056953962;
  /**
   * Added to decodeString's length argument to give the character count.
   */
  private static int lengthOffset = 29;
  /**
   * Added to start when decodeString indexes the tables.
   */
  private static int indexOffset = -1228928996;
  /**
   * Has no initializer, so it is null; decodeString reads it only when byteTable is null.
   */
  private static short[] shortTable;
  /**
   * The second shared counter. It starts at 0, is written alternately with flowIndex, and also
   * stays in 0..127.
   */
  private static int flowState;
}
