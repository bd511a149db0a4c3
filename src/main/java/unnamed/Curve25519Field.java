package unnamed;

import java.math.BigInteger;

public class Curve25519Field {
   static final int[] MODULUS = new int[] {-19, -1, -1, -1, -1, -1, -1, Integer.MAX_VALUE};
   private static final int[] ZERO_LIMBS = new int[0];

   private static int addNineteen(int[] value) {
      long carry = 19L + ((long)value[0] & 4294967295L);
      value[0] = (int)carry;
      carry >>= 32;
      long propagated;
      if (carry != 0L) {
         propagated = cva.k(7, value, 1);
      } else {
         propagated = carry;
      }

      carry = propagated + (((long)value[7] & 4294967295L) - 2147483648L);
      value[7] = (int)carry;
      return (int)(carry >> 32);
   }

   private static int subtractModulus(int[] wide) {
      long borrow = ((long)wide[0] & 4294967295L) - ((long)ZERO_LIMBS[0] & 4294967295L);
      wide[0] = (int)borrow;
      borrow >>= 32;
      long carry;
      if (borrow != 0L) {
         carry = cva.d(8, wide, 1);
      } else {
         carry = borrow;
      }

      carry += 19L + ((long)wide[8] & 4294967295L);
      wide[8] = (int)carry;
      carry >>= 32;
      long propagated;
      if (carry != 0L) {
         propagated = cva.k(15, wide, 9);
      } else {
         propagated = carry;
      }

      carry = propagated + (((long)wide[15] & 4294967295L) - (ZERO_LIMBS[15] + 1 & 4294967295L));
      wide[15] = (int)carry;
      return (int)(carry >> 32);
   }

   private static int subtractNineteen(int[] value) {
      long borrow = ((long)value[0] & 4294967295L) - 19L;
      value[0] = (int)borrow;
      borrow >>= 32;
      long propagated;
      if (borrow != 0L) {
         propagated = cva.d(7, value, 1);
      } else {
         propagated = borrow;
      }

      borrow = propagated + (((long)value[7] & 4294967295L) + 2147483648L);
      value[7] = (int)borrow;
      return (int)(borrow >> 32);
   }

   public static void add(int[] x, int[] y, int[] result) {
      ihb.c(x, y, result);
      if (ihb.g(result, MODULUS)) {
         addNineteen(result);
      }

   }

   public static void doubleReduce(int[] x, int[] result) {
      cva.D(8, x, result);
      if (ihb.g(result, MODULUS)) {
         addNineteen(result);
      }

   }

   public static int[] fromBigInteger(BigInteger value) {
      int[] result = ihb.A(value);
      while (ihb.g(result, MODULUS)) {
         ihb.v(MODULUS, result);
      }

      return result;
   }

   public static void invert(int[] x, int[] result) {
      if (ihb.n(x)) {
         ihb.F(result);
      } else {
         // x^(p - 2) is the inverse of x (Fermat), by square-and-multiply over the bits of p - 2
         BigInteger exponent = BigInteger.ONE.shiftLeft(255).subtract(BigInteger.valueOf(21));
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

   public static void multiplyReduce(int[] x, int[] y, int[] result) {
      ihb.D(x, y, result);
      if (cva.w(16, result, ZERO_LIMBS)) {
         subtractModulus(result);
      }

   }

   public static void mulByInt(int multiplier, int[] value) {
      int top = value[7];
      value[7] = (top & Integer.MAX_VALUE) + cva.s(7, (multiplier << 1 | top >>> 31) * 19, value);
      if (ihb.g(value, MODULUS)) {
         addNineteen(value);
      }

   }

   public static void shiftReduce(int[] x, int[] result) {
      cva.K(8, x, 0, result);
      if (ihb.g(result, MODULUS)) {
         addNineteen(result);
      }

   }

   public static void square(int[] x, int[] result) {
      int[] wide = ihb.o();
      ihb.s(x, wide);
      squareReduced(wide, result);
   }

   public static void squareN(int[] x, int count, int[] result) {
      int[] wide = ihb.o();
      ihb.s(x, wide);

      do {
         squareReduced(wide, result);
         --count;
         if (count > 0) {
            ihb.s(result, wide);
         } else {
            return;
         }
      } while(true);
   }

   public static void squareMultiply(int[] x, int[] y, int[] result) {
      int[] wide = ihb.o();
      ihb.x(x, y, wide);
      squareReduced(wide, result);
   }

   public static void squareReduced(int[] wide, int[] result) {
      int wideTop = wide[7];
      cva.n(8, wide, 8, wideTop, result, 0);
      int carry = ihb.j(19, wide, result);
      carry <<= 1;
      int last = result[7];
      int lastHigh = last >>> 31;
      result[7] = (last & Integer.MAX_VALUE) + cva.s(7, (carry + (lastHigh - (wideTop >>> 31))) * 19, result);
      if (ihb.g(result, MODULUS)) {
         addNineteen(result);
      }

   }

   public static void subtract(int[] x, int[] y, int[] result) {
      int borrow = ihb.m(x, y, result);
      if (borrow != 0) {
         subtractNineteen(result);
      }

   }
}
