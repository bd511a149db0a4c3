/*
 * Builds a set of 16-bit chars for character-class matching and keeps an exact member count as it
 * changes. Small sets use a 256-entry boolean array for codes 0 to 255; once a char above 255, a
 * Unicode category or a range-form operand is involved, the builder switches for good to 256
 * CharBlock slots indexed by the high byte, each holding the low bytes present. cardinality counts
 * the stored chars, while positive only marks whether the set is meant inverted, so size and
 * fillInfo report 65536 minus the count for a negated set. Set operations can also switch the
 * operand to range form.
 */
package unnamed;

class CharSetBuilder implements CharClass {
   boolean[] bits;
   CharBlock[] ranges;
   private boolean positive = true;
   private boolean usingRanges = false;
   private int cardinality;
   private static final boolean[] emptyBits = new boolean[256];
   /**
    * For each Character.getType value, one CharBlock per high byte holding the low bytes of that
    * category; a slot stays null when the category has no char in that block.
    */
   private static final CharBlock[][] categoryTable = new CharBlock[32][256];

   static {
      // Index every char by its Unicode category and high byte
      for(int code = 0; code <= '\uffff'; ++code) {
         int type = Character.getType((char)code);
         // Splits the code into the block slot and the position inside it, e.g. 0x263A goes to
         // block 0x26 at low byte 0x3A.
         int high = code >> 8 & 255;
         CharBlock[] blocks = categoryTable[type];
         CharBlock block = blocks[high];
         if (block == null) {
            block = new CharBlock();
            blocks[high] = block;
         }

         block.add(code & 255);
      }

   }

   /**
    * Sets target entries where source (or its inverse when invert is true) holds and target did
    * not, returning only newly set entries so cardinality stays exact.
    */
   static final int countAddedBits(boolean[] target, boolean[] source, int from, int to, boolean invert) {
      int count = 0;

      for(; from <= to; ++from) {
         if (!target[from] && source[from] ^ invert) {
            ++count;
            target[from] = true;
         }
      }

      return count;
   }

   /**
    * If either side is already in range form, or an inverted operand is requested, both are moved
    * to ranges, since the bit-array path only handles a plain union; on that path nothing is added
    * when other has no bits, and target bits are allocated lazily.
    */
   private static final int unionSize(CharSetBuilder target, CharSetBuilder other, boolean useRanges) {
      int added = 0;
      if (target.usingRanges || other.usingRanges || useRanges) {
         if (!target.usingRanges) {
            target.convertToRanges();
         }

         if (!other.usingRanges) {
            other.convertToRanges();
         }

         added += CharBlock.unionCount(target.ranges, other.ranges, 0, 255, useRanges);
         return added;
      } else if (other.bits == null) {
         return 0;
      } else {
         boolean[] flags;
         if ((flags = target.bits) == null) {
            flags = new boolean[256];
            target.bits = flags;
         }

         added += countAddedBits(flags, other.bits, 0, 255, false);
         return added;
      }
   }

   /**
    * One-way switch: existing bits become the block for high byte 0 because they cover codes 0 to
    * 255; without bits, every slot starts null.
    */
   private final void convertToRanges() {
      if (this.usingRanges) {
         return;
      }

      CharBlock[] blocks = this.ranges = new CharBlock[256];
      if (this.bits != null) {
         blocks[0] = new CharBlock(this.bits);
      }

      this.usingRanges = true;
   }

   /**
    * Returns the net change in members, +1 per entry turned on and -1 per entry turned off; e.g.
    * setting 'a' to 'c' when 'b' is already set returns 2.
    */
   static final int setBits(boolean[] flags, boolean value, int from, int to) {
      int change = 0;

      for(; from <= to; ++from) {
         if (flags[from] != value) {
            if (value) {
               ++change;
            } else {
               --change;
            }

            flags[from] = value;
         }
      }

      return change;
   }

   /**
    * Counterpart of countAddedBits: returns zero or a negative number, minus one for each target
    * entry cleared.
    */
   static final int clearBits(boolean[] target, boolean[] source, int from, int to, boolean invert) {
      int change = 0;

      for(; from <= to; ++from) {
         if (target[from] && source[from] ^ invert) {
            --change;
            target[from] = false;
         }
      }

      return change;
   }

   /**
    * The result is added to cardinality, so it is the change in size; on the bit path nothing is
    * removed when either side has no bits.
    */
   private static final int subtractSize(CharSetBuilder target, CharSetBuilder other, boolean useRanges) {
      int removed = 0;
      if (target.usingRanges || other.usingRanges || useRanges) {
         if (!target.usingRanges) {
            target.convertToRanges();
         }

         if (!other.usingRanges) {
            other.convertToRanges();
         }

         removed += CharBlock.subtractCount(target.ranges, other.ranges, 0, 255, useRanges);
         return removed;
      } else if (other.bits == null) {
         return 0;
      } else {
         boolean[] flags;
         if ((flags = target.bits) == null) {
            return 0;
         } else {
            removed += clearBits(flags, other.bits, 0, 255, false);
            return removed;
         }
      }
   }

   /**
    * Adds from the last char back to the first; the order does not change the resulting set.
    */
   final void addChars(String chars) {
      int index = chars.length() - 1;

      for(boolean more = index >= 0; more; more = index >= 0) {
         this.addChar(chars.charAt(index));
         --index;
      }

   }

   /**
    * Category 9 is Character.DECIMAL_DIGIT_NUMBER, so the Unicode form covers digits beyond '0' to
    * '9'.
    */
   final void addDigits(boolean unicode) {
      if (unicode) {
         this.addCategory(9);
      } else {
         this.addRange('0', '9');
      }

   }

   /**
    * Only changes how the set is read; stored chars and cardinality stay, so size becomes 65536
    * minus the count.
    */
   final void setPositive(boolean positive) {
      this.positive = positive;
   }

   /**
    * Always moves to range form, then unions in the precomputed blocks for this category.
    */
   final void addCategory(int category) {
      if (!this.usingRanges) {
         this.convertToRanges();
      }

      CharBlock[] blocks = categoryTable[category];
      this.cardinality += CharBlock.unionCount(this.ranges, blocks, 0, 255, false);
   }

   /**
    * Stays in the bit array only when the range ends below 256 and no switch has happened yet;
    * otherwise each code from first to last is added to its block, creating blocks on demand. When
    * first is greater than last, nothing is added.
    */
   final void addRange(char first, char last) {
      int code = first;
      if (last < 256 && !this.usingRanges) {
         boolean[] flags;
         if ((flags = this.bits) == null) {
            flags = new boolean[256];
            this.bits = flags;
         }

         this.cardinality += setBits(flags, true, code, last);
      } else {
         if (!this.usingRanges) {
            this.convertToRanges();
         }

         CharBlock[] blocks = this.ranges;
         int added = 0;

         for(; code <= last; ++code) {
            int high = code >> 8 & 255;
            int low = code & 255;
            CharBlock block;
            if ((block = blocks[high]) == null) {
               block = new CharBlock();
               blocks[high] = block;
            }

            if (block.add(low)) {
               ++added;
            }
         }

         this.cardinality += added;
      }
   }

   /**
    * Intersection is done as subtraction of the complement: passing !negate turns A and B into A
    * minus (not B).
    */
   final void intersectWith(CharSetBuilder other, boolean negate) {
      this.subtractWith(other, !negate);
   }

   /**
    * Returns to an empty positive set in bit form; the arrays are dropped, not reused.
    */
   final void clear() {
      this.positive = true;
      this.bits = null;
      this.ranges = null;
      this.usingRanges = false;
      this.cardinality = 0;
   }

   final void addWhitespace(boolean unicode) {
      if (unicode) {
         // Categories 12, 14 and 13 are the space, paragraph and line separators.
         this.addCategory(12);
         this.addCategory(14);
         this.addCategory(13);
      } else {
         this.addChar(' ');
         this.addChar('\r');
         this.addChar('\n');
         this.addChar('\t');
         this.addChar('\f');
      }

   }

   final void addWordChars(boolean unicode) {
      if (unicode) {
         // Categories 1, 2, 3, 5 and 9 are upper-, lower- and titlecase letters, other letters and
         // decimal digits.
         this.addCategory(1);
         this.addCategory(2);
         this.addCategory(3);
         this.addCategory(5);
         this.addCategory(9);
      } else {
         this.addRange('a', 'z');
         this.addRange('A', 'Z');
         this.addRange('0', '9');
      }

      // The underscore is added in both modes.
      this.addChar('_');
   }

   final void intersect(CharSetBuilder other) {
      this.intersectWith(other, false);
   }

   /**
    * The operand counts as inverted when negate is requested or when it is itself negated, and the
    * two cancel; e.g. negate true with a negated other gives a plain union.
    */
   final void unionWith(CharSetBuilder other, boolean negate) {
      this.cardinality += unionSize(this, other, negate ^ !other.positive);
   }

   /**
    * kind 2 carries ranges and kind 1 the bit array, using the shared empty array so it is never
    * null; the builder's own array is handed over, not copied, and count is given in the negated
    * sense when the set is not positive.
    */
   static final void fillInfo(CharSetBuilder builder, CharSetInfo info) {
      if (builder.usingRanges) {
         info.kind = 2;
         info.ranges = CharBlock.toRanges(builder.ranges);
      } else {
         info.kind = 1;
         boolean[] flags = builder.bits;
         info.bits = flags == null ? emptyBits : flags;
      }

      boolean positive = builder.positive;
      info.negated = !positive;
      info.count = positive ? builder.cardinality : 65536 - builder.cardinality;
   }

   final void addChar(char c) {
      this.addRange(c, c);
   }

   final boolean isRangeForm() {
      return this.usingRanges;
   }

   final int size() {
      return this.positive ? this.cardinality : 65536 - this.cardinality;
   }

   final void union(CharSetBuilder other) {
      this.unionWith(other, false);
   }

   final boolean isPositive() {
      return this.positive;
   }

   @Override
   public String toString() {
      // Produces '^' for a negated set, then the members, then the size in parentheses.
      StringBuffer buffer = new StringBuffer();
      if (!this.positive) {
         buffer.append('^');
      }

      String text;
      boolean[] flags;
      if (this.usingRanges) {
         text = RangeFormatter.formatRanges(CharBlock.toRanges(this.ranges));
         buffer.append(text);
      } else if ((flags = this.bits) != null) {
         text = RangeFormatter.formatBits(flags);
         buffer.append(text);
      }

      return buffer.append('(').append(this.size()).append(')').toString();
   }

   final void subtract(CharSetBuilder other) {
      this.subtractWith(other, false);
   }

   /**
    * Same inversion rule as unionWith; the intersection path relies on it by passing a flipped
    * negate.
    */
   final void subtractWith(CharSetBuilder other, boolean negate) {
      this.cardinality += subtractSize(this, other, negate ^ !other.positive);
   }
}
