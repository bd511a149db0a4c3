/*
 * Arithmetic modulo p = 2^255 - 19 on 256-bit numbers held as eight little-endian 32-bit words,
 * built on BouncyCastle's Nat and Nat256 raw routines. Sums, doublings and differences of reduced
 * inputs are brought back into range by one conditional subtraction or addition of p through the
 * 19-offset helpers. Products and squares are formed in a 16-word buffer and folded back to eight
 * words by squareReduced. invert chains square and squareMultiply, which write into a fresh buffer
 * first, so the same array can serve as input and output.
 */
package unnamed;

import java.math.BigInteger;

import org.bouncycastle.math.raw.Nat;
import org.bouncycastle.math.raw.Nat256;

public class Curve25519Field {
   /**
    * p in little-endian words: the low word -19 is 0xFFFFFFED and the top word is 0x7FFFFFFF.
    */
   static final int[] MODULUS = new int[] {-19, -1, -1, -1, -1, -1, -1, Integer.MAX_VALUE};
   private static final int[] MODULUS_SQUARED = new int[] {361, 0, 0, 0, 0, 0, 0, 0, -19, -1, -1, -1, -1, -1, -1, Integer.MAX_VALUE >>> 1};

   /**
    * Subtracts p in place: adding 19 to the low word and taking 2^31 (bit 255) off the top word
    * amounts to subtracting 2^255 - 19, which cannot go negative when value >= p.
    */
   private static int addNineteen(int[] value) {
      long carry = 19L + ((long)value[0] & 4294967295L);
      value[0] = (int)carry;
      carry >>= 32;
      long propagated;
      if (carry != 0L) {
         propagated = Nat.incAt(7, value, 1);
      } else {
         propagated = carry;
      }

      carry = propagated + (((long)value[7] & 4294967295L) - 2147483648L);
      value[7] = (int)carry;
      return (int)(carry >> 32);
   }

   /**
    * Works through the 16-word MODULUS_SQUARED word by word: 361 off word 0 with the borrow
    * carried to word 7, 19 onto word 8 with the carry carried to word 15, then MODULUS_SQUARED[15]
    * + 1 off the top word.
    */
   private static int subtractModulus(int[] wide) {
      long borrow = ((long)wide[0] & 4294967295L) - ((long)MODULUS_SQUARED[0] & 4294967295L);
      wide[0] = (int)borrow;
      borrow >>= 32;
      long carry;
      if (borrow != 0L) {
         carry = Nat.decAt(8, wide, 1);
      } else {
         carry = borrow;
      }

      carry += 19L + ((long)wide[8] & 4294967295L);
      wide[8] = (int)carry;
      carry >>= 32;
      long propagated;
      if (carry != 0L) {
         propagated = Nat.incAt(15, wide, 9);
      } else {
         propagated = carry;
      }

      carry = propagated + (((long)wide[15] & 4294967295L) - (MODULUS_SQUARED[15] + 1 & 4294967295L));
      wide[15] = (int)carry;
      return (int)(carry >> 32);
   }

   /**
    * Adds p in place: 19 off the low word, 2^31 onto the top word; after a borrow in subtract, the
    * carry out of the top word cancels the 2^256 the borrow left.
    */
   private static int subtractNineteen(int[] value) {
      long borrow = ((long)value[0] & 4294967295L) - 19L;
      value[0] = (int)borrow;
      borrow >>= 32;
      long propagated;
      if (borrow != 0L) {
         propagated = Nat.decAt(7, value, 1);
      } else {
         propagated = borrow;
      }

      borrow = propagated + (((long)value[7] & 4294967295L) + 2147483648L);
      value[7] = (int)borrow;
      return (int)(borrow >> 32);
   }

   /**
    * Inputs below p give a sum below 2p < 2^256, so Nat256.add carries nothing out and one
    * conditional subtraction lands in [0, p).
    */
   public static void add(int[] x, int[] y, int[] result) {
      Nat256.add(x, y, result);
      if (Nat256.gte(result, MODULUS)) {
         addNineteen(result);
      }

   }

   public static void doubleReduce(int[] x, int[] result) {
      Nat.shiftUpBit(8, x, 0, result);
      if (Nat256.gte(result, MODULUS)) {
         addNineteen(result);
      }

   }

   /**
    * Since 2^256 / p is just over 2, a 256-bit input needs at most two passes, e.g. 2^256 - 1
    * becomes 2^256 - 1 - 2p = 37.
    */
   public static int[] fromBigInteger(BigInteger value) {
      int[] result = Nat256.fromBigInteger(value);
      while (Nat256.gte(result, MODULUS)) {
         Nat256.subFrom(MODULUS, result);
      }

      return result;
   }

   public static void invert(int[] x, int[] result) {
      if (Nat256.isZero(x)) {
         Nat256.zero(result);
      } else {
         // x^(p - 2) is the inverse of x (Fermat), by square-and-multiply over the bits of p - 2
         BigInteger exponent = BigInteger.ONE.shiftLeft(255).subtract(BigInteger.valueOf(21));
         // Zero has no inverse and yields zero; otherwise acc starts at 1 and after all 255 bits
         // of p - 2 holds x^(p-2).
         int[] acc = fromBigInteger(BigInteger.ONE);
         for (int i = exponent.bitLength() - 1; i >= 0; i--) {
            square(acc, acc);
            if (exponent.testBit(i)) {
               squareMultiply(acc, x, acc);
            }
         }
         System.arraycopy(acc, 0, result, 0, 8);
      }

   }

   /**
    * Adds x * y onto the existing 16 words of result instead of overwriting them, then subtracts
    * MODULUS_SQUARED once if the total reaches it; the result is not reduced to eight words.
    */
   public static void multiplyReduce(int[] x, int[] y, int[] result) {
      Nat256.mulAddTo(x, y, result);
      if (Nat.gte(16, result, MODULUS_SQUARED)) {
         subtractModulus(result);
      }

   }

   /**
    * Reduces multiplier * 2^256 + value in place: the part from bit 255 up, (multiplier << 1 | top
    * bit), is worth 19 per unit since 2^255 ≡ 19 mod p. With multiplier 0 and bit 255 set this
    * adds 19 and clears that bit.
    */
   public static void mulByInt(int multiplier, int[] value) {
      int top = value[7];
      value[7] = (top & Integer.MAX_VALUE) + Nat.addWordTo(7, (multiplier << 1 | top >>> 31) * 19, value);
      if (Nat256.gte(value, MODULUS)) {
         addNineteen(value);
      }

   }

   public static void shiftReduce(int[] x, int[] result) {
      Nat.shiftUpBit(8, x, 0, result);
      if (Nat256.gte(result, MODULUS)) {
         addNineteen(result);
      }

   }

   public static void square(int[] x, int[] result) {
      int[] wide = Nat256.createExt();
      Nat256.square(x, wide);
      squareReduced(wide, result);
   }

   /**
    * Any count of 1 or less still squares once.
    */
   public static void squareN(int[] x, int count, int[] result) {
      int[] wide = Nat256.createExt();
      Nat256.square(x, wide);

      do {
         squareReduced(wide, result);
         --count;
         if (count > 0) {
            Nat256.square(result, wide);
         } else {
            return;
         }
      } while(true);
   }

   public static void squareMultiply(int[] x, int[] y, int[] result) {
      int[] wide = Nat256.createExt();
      Nat256.mul(x, y, wide);
      squareReduced(wide, result);
   }

   /**
    * Uses 2^255 ≡ 19: result takes the bits from 255 up, then becomes 19 times that plus the low
    * eight words. The overflow word and the new bit 255, less bit 255 counted in both halves, are
    * folded in at 19 each.
    */
   public static void squareReduced(int[] wide, int[] result) {
      int wideTop = wide[7];
      Nat.shiftUpBit(8, wide, 8, wideTop, result, 0);
      int carry = Nat256.mulByWordAddTo(19, wide, result);
      carry <<= 1;
      int last = result[7];
      int lastHigh = last >>> 31;
      result[7] = (last & Integer.MAX_VALUE) + Nat.addWordTo(7, (carry + (lastHigh - (wideTop >>> 31))) * 19, result);
      if (Nat256.gte(result, MODULUS)) {
         addNineteen(result);
      }

   }

   public static void subtract(int[] x, int[] y, int[] result) {
      int borrow = Nat256.sub(x, y, result);
      if (borrow != 0) {
         subtractNineteen(result);
      }

   }
}
