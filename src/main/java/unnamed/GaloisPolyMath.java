/*
 * Implements arithmetic on polynomials held in ShortList buffers, reading each coefficient as an
 * unsigned 16-bit value and combining them with the multiply and divide inherited from
 * GaloisField. add, addScaled, divide and the evaluate methods treat index 0 as the highest
 * degree, while xor and the Reversed variants treat index 0 as the lowest. Every operation writes
 * into a caller-supplied result list, sizing it with setLength before filling its data array, so
 * no lists are created in this class.
 */
package unnamed;

// Polynomial arithmetic with coefficients stored as unsigned shorts; addition is XOR.
public class GaloisPolyMath extends GaloisField {
   public GaloisPolyMath(int first, int second) {
      super(first, second);
   }

   /**
    * Aligns the two lists at their last index, so the shorter one meets the low-degree end of the
    * longer. For a length-3 first and length-5 second, secondLead is 2: result[0..1] copy
    * second[0..1], then result[2..4] = first[0..2] XOR second[2..4]. At most one of the two copy
    * loops runs, since at least one lead is zero.
    */
   public void add(ShortList first, ShortList second, ShortList result) {
      result.setLength(Math.max(first.length, second.length));
      int lengthDifference = second.length - first.length;
      int secondLead = Math.max(0, lengthDifference);
      int firstLead = Math.max(0, first.length - second.length);
      int resultLength = result.length;

      int index;
      for(index = 0; index < firstLead; ++index) {
         result.data[index] = first.data[index];
      }

      for(index = 0; index < secondLead; ++index) {
         result.data[index] = second.data[index];
      }

      for(index = Math.max(secondLead, firstLead); index < resultLength; ++index) {
         // The mask binds before the XOR, so this is first XOR (second as unsigned), truncated
         // back to a short.
         result.data[index] = (short)((first.data[index - secondLead] & '\uffff') ^ '\uffff' & second.data[index - firstLead]);
      }

   }

   /**
    * Uses the same alignment as add, but each coefficient of second is multiplied by factor first;
    * leading terms copied only from first stay unscaled.
    */
   public void addScaled(ShortList first, ShortList second, int factor, ShortList result) {
      result.setLength(Math.max(first.length, second.length));
      int lengthDifference = second.length - first.length;
      int secondLead = Math.max(0, lengthDifference);
      int firstLead = Math.max(0, first.length - second.length);
      int resultLength = result.length;

      int index;
      for(index = 0; index < firstLead; ++index) {
         result.data[index] = first.data[index];
      }

      for(index = 0; index < secondLead; ++index) {
         result.data[index] = (short)this.multiply(second.data[index] & '\uffff', factor);
      }

      for(index = Math.max(secondLead, firstLead); index < resultLength; ++index) {
         result.data[index] = (short)((first.data[index - secondLead] & '\uffff') ^ this.multiply(second.data[index - firstLead] & '\uffff', factor));
      }

   }

   /**
    * Unlike add, aligns both lists at index 0 and copies the longer list's tail unchanged; only
    * the common leading entries are XORed.
    */
   public void xor(ShortList first, ShortList second, ShortList result) {
      result.setLength(Math.max(first.length, second.length));
      int common = Math.min(first.length, second.length);

      int index;
      for(index = common; index < first.length; ++index) {
         result.data[index] = first.data[index];
      }

      for(index = common; index < second.length; ++index) {
         result.data[index] = second.data[index];
      }

      for(index = 0; index < common; ++index) {
         result.data[index] = (short)((first.data[index] & '\uffff') ^ '\uffff' & second.data[index]);
      }

   }

   // Long division with the leading coefficient at index 0.
   public void divide(ShortList dividend, ShortList divisor, ShortList quotient, ShortList remainder) {
      int divisorLength = divisor.length;
      // A divisor longer than the dividend yields an empty quotient, and the whole dividend
      // becomes the remainder.
      if(divisorLength > dividend.length) {
         remainder.copyFrom(dividend);
         quotient.setLength(0);
      } else {
         // The quotient list serves as the working buffer: it starts as a copy of the dividend and
         // is reduced in place, so the remainder is only sized here and filled from the buffer's
         // tail at the end.
         remainder.setLength(divisorLength - 1);
         quotient.copyFrom(dividend);
         int leading = divisor.data[0] & '\uffff';
         // Example: a length-5 dividend and length-3 divisor give 3 steps, a 3-term quotient and a
         // 2-term remainder.
         int steps = dividend.length - divisor.length + 1;

         for(int step = 0; step < steps; ++step) {
            short[] work = quotient.data;
            // The current leading term is divided by the divisor's leading coefficient and left in
            // place as the next quotient coefficient; the inner loop then XORs factor times each
            // lower divisor term into the entries after it.
            work[step] = (short)this.divide(work[step] & '\uffff', leading);
            int factor = quotient.data[step] & '\uffff';
            if(factor != 0) {
               for(int term = 1; term < divisor.length; ++term) {
                  int coefficient = divisor.data[term] & '\uffff';
                  if(coefficient != 0) {
                     quotient.data[step + term] ^= (short)this.multiply(coefficient, factor);
                  }
               }
            }
         }

         // After all steps the last divisorLength - 1 entries hold the remainder; they are copied
         // out and then cut off the quotient by lowering its length.
         System.arraycopy(quotient.data, quotient.length - remainder.length, remainder.data, 0, remainder.length);
         quotient.length -= remainder.length;
      }
   }

   // Long division with the leading coefficient at the last index.
   public void divideReversed(ShortList dividend, ShortList divisor, ShortList quotient, ShortList remainder) {
      int divisorLength = divisor.length;
      int dividendLength = dividend.length;
      if(divisorLength > dividendLength) {
         remainder.copyFrom(dividend);
         quotient.setLength(0);
      } else {
         // Here the remainder list is the working buffer, reduced from its highest index downward,
         // while the quotient is only sized in advance.
         quotient.setLength(dividendLength - divisorLength + 1);
         remainder.copyFrom(dividend);
         int leading = divisor.data[divisor.length - 1] & '\uffff';
         int steps = dividend.length - divisor.length + 1;

         for(int step = 0; step < steps; ++step) {
            // For a length-5 dividend and length-3 divisor, position takes 4, 3 and 2, and each
            // pass updates the terms just below it.
            int position = remainder.length - step - 1;
            short[] work = remainder.data;
            work[position] = (short)this.divide(work[position] & '\uffff', leading);
            int factor = remainder.data[position] & '\uffff';
            if(factor != 0) {
               for(int term = 1; term < divisor.length; ++term) {
                  int coefficient = divisor.data[divisor.length - term - 1] & '\uffff';
                  if(coefficient != 0) {
                     remainder.data[remainder.length - step - term - 1] ^= (short)this.multiply(coefficient, factor);
                  }
               }
            }
         }

         short[] remainderData = remainder.data;
         // The remainder is shortened to its low divisorLength - 1 terms and the quotient
         // coefficients left above that point are copied out lowest degree first; in the example,
         // entries 2..4 become the quotient.
         int offset = remainder.length -= quotient.length;
         System.arraycopy(remainderData, offset, quotient.data, 0, quotient.length);
      }

   }

   // Horner evaluation, index 0 holds the highest degree.
   public int evaluate(ShortList polynomial, int point) {
      // Needs at least one coefficient, since index 0 is read before the loop.
      int result = polynomial.data[0] & '\uffff';

      for(int index = 1; index < polynomial.length; ++index) {
         result = this.multiply(result, point) ^ polynomial.data[index] & '\uffff';
      }

      return result;
   }

   /**
    * Continues a Horner evaluation from the accumulator start rather than from the first
    * coefficient, so this list's coefficients follow whatever produced start.
    */
   public int evaluateFrom(int start, ShortList polynomial, int point) {
      for(int index = 0; index < polynomial.length; ++index) {
         start = this.multiply(start, point) ^ polynomial.data[index] & '\uffff';
      }

      return start;
   }

   // Horner evaluation, the last index holds the highest degree.
   public int evaluateReversed(ShortList polynomial, int point) {
      short[] coefficients = polynomial.data;
      int length = polynomial.length;
      // Needs at least one coefficient, read from the last index.
      int result = coefficients[length - 1] & '\uffff';

      for(int index = length - 2; index >= 0; --index) {
         result = this.multiply(result, point) ^ polynomial.data[index] & '\uffff';
      }

      return result;
   }

   public void multiply(ShortList first, ShortList second, ShortList result) {
      result.setLength(first.length + second.length - 1);
      // Clearing is needed because every term is accumulated with ^= into whatever the buffer
      // holds. Lengths 3 and 2 give 4 terms, with result[k] the XOR of first[i]*second[j] over i +
      // j = k.
      result.clear();

      for(int outer = 0; outer < second.length; ++outer) {
         int secondCoefficient = second.data[outer] & '\uffff';

         for(int inner = 0; inner < first.length; ++inner) {
            int firstCoefficient = first.data[inner] & '\uffff';
            result.data[inner + outer] ^= (short)this.multiply(firstCoefficient, secondCoefficient);
         }
      }

   }

   public void multiplyReversed(ShortList first, ShortList second, ShortList result) {
      result.setLength(first.length + second.length - 1);
      result.clear();

      // Visits the same index pairs as multiply in reverse order; since XOR is commutative and
      // associative, the result is identical.
      for(int outer = second.length - 1; outer >= 0; --outer) {
         int secondCoefficient = second.data[outer] & '\uffff';

         for(int inner = first.length - 1; inner >= 0; --inner) {
            int firstCoefficient = first.data[inner] & '\uffff';
            result.data[inner + outer] ^= (short)this.multiply(firstCoefficient, secondCoefficient);
         }
      }

   }

   // Multiplies with the first operand's coefficients read in reverse order.
   public void multiplyAlternate(ShortList first, ShortList second, ShortList result) {
      result.setLength(first.length + second.length - 1);
      result.clear();

      for(int outer = 0; outer < second.length; ++outer) {
         int secondCoefficient = second.data[outer] & '\uffff';

         for(int inner = 0; inner < first.length; ++inner) {
            // For a length-3 first, result[k] accumulates first[2 - i]*second[j] over i + j = k.
            int firstCoefficient = first.data[first.length - inner - 1] & '\uffff';
            result.data[inner + outer] ^= (short)this.multiply(firstCoefficient, secondCoefficient);
         }
      }

   }

   public void scale(ShortList polynomial, int factor, ShortList result) {
      result.setLength(polynomial.length);

      for(int index = 0; index < polynomial.length; ++index) {
         result.data[index] = (short)this.multiply(polynomial.data[index] & '\uffff', factor);
      }

   }
}
