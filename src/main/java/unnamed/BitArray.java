package unnamed;

/**
 * Represents an integer-based bit array.
 *
 */
public class BitArray implements DoubleVector<BitArray> {
  public int numBits;
  public int[] array;

  /**
   * Creates a new BitArray instance with the specified number of bits.
   * @param numBits The number of bits in the BitArray instance.
   */
  public BitArray(int numBits) {
    this.numBits = numBits;

    // Rounds up to whole 32-bit words: 33 bits need 2 words, 32 bits need 1.
    var nWords = numBits / 32;
    if (numBits % 32 != 0) {
      nWords++;
    }

    this.array = new int[nWords];
  }

  /**
   * The word count is used as given and is not checked against numBits.
   */
  public BitArray(int numBits, int nWords) {
    this.numBits = numBits;
    this.array = new int[nWords];
  }

  /**
   * Returns the integer array used to represent bits for this object.
   * @return The internal the integer array used for storing bits.
   */
  public int[] getWords() {
    return array;
  }

  /**
   * Returns the value of the bit at the specified index.
   * @param index The index to return the value for.
   * @return The value of the bit.
   */
  public boolean getBit(final int index) {
    // Bit i is in word i / 32 at position i % 32, counting from the least significant bit. Only
    // the array bounds are checked, not numBits.
    int wordIdx = index / 32;
    return ((array[wordIdx] >> (index % 32)) & 1) == 1;
  }

  @Override
  public BitArray newInstance() {
    // Same sizes, but a new array, so every bit starts cleared.
    return new BitArray(numBits, array.length);
  }

  /**
   * Sets the value of the bit at the specified index.
   * @param index The index to set the bit at.
   * @param value The value to set the bit to.
   */
  public void setBit(final int index, final boolean value) {
    var wordIdx = index / 32;
    if (value) {
      array[wordIdx] |= (1 << (index % 32));
    } else {
      array[wordIdx] &= ~((1 << (index % 32)));
    }
  }

  /**
   * Sets the integer array used to represent bits for this object.
   * @param words The words to assign.
   */
  public void setWords(int[] words) {
    // numBits is left unchanged.
    array = words;
  }

  /**
   * Assigns the values to the target data array into this object.
   * @param source The vector to assign from.
   */
  @Override
  public void assignFrom(BitArray source) {
    // Words past source.array.length keep their old values.
    if (array.length < source.array.length) {
      throw new IllegalArgumentException("Data array is too small to store the source array.");
    }

    numBits = source.numBits;
    System.arraycopy(source.array, 0, array, 0, source.array.length);
  }

  @Override
  public double getDouble(int index) {
    // A set bit maps to 1.0 and a clear bit to -1.0, never to 0.
    return getBit(index) ? 1.0 : -1.0;
  }

  @Override
  public int size() {
    return numBits;
  }
}
