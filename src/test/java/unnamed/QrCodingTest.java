package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QrCodingTest {
  /** GF(256) of QR codes: x^8+x^4+x^3+x^2+1 */
  final GaloisPolyMath gf = new GaloisPolyMath(8, 0x11D);

  ShortList list(int... values) {
    ShortList list = new ShortList();
    list.setLength(values.length);
    for (int i = 0; i < values.length; i++) list.data[i] = (short) values[i];
    return list;
  }

  /** Reed-Solomon generator (x - a^0)...(x - a^(n-1)), highest degree first. */
  ShortList generator(int n) {
    ShortList g = list(1);
    int root = 1;
    for (int i = 0; i < n; i++) {
      ShortList next = new ShortList();
      gf.multiply(g, list(1, root), next);
      g = next;
      root = gf.multiply(root, 2);
    }
    return g;
  }

  int[] syndromes(ShortList word, int n) {
    int[] s = new int[n];
    int root = 1;
    for (int i = 0; i < n; i++) {
      s[i] = gf.evaluate(word, root);
      root = gf.multiply(root, 2);
    }
    return s;
  }

  @Test public void reedSolomonCodewordHasZeroSyndromesUntilDamaged() {
    int n = 10;
    ShortList message = list(0x10, 0x20, 0x0C, 0x56, 0x61, 0x80, 0xEC, 0x11, 0xEC, 0x11, 0xEC, 0x11, 0xEC, 0x11, 0xEC, 0x11);
    ShortList shifted = new ShortList();
    shifted.copyFrom(message);
    shifted.setLength(message.length + n);
    for (int i = message.length; i < shifted.length; i++) shifted.data[i] = 0;
    ShortList quotient = new ShortList();
    ShortList ecc = new ShortList();
    gf.divide(shifted, generator(n), quotient, ecc);
    assertEquals(n, ecc.length);
    assertEquals(message.length, quotient.length);

    ShortList word = new ShortList();
    gf.add(shifted, ecc, word);   // message followed by its error correction bytes
    for (int i = 0; i < message.length; i++) assertEquals(message.data[i], word.data[i]);
    for (int s : syndromes(word, n)) assertEquals(0, s);

    // the QR specification's example: "01234567" at version 1-M has these error correction bytes
    int[] expected = {0xA5, 0x24, 0xD4, 0xC1, 0xED, 0x36, 0xC7, 0x87, 0x2C, 0x55};
    for (int i = 0; i < n; i++) assertEquals(expected[i], ecc.data[i] & 0xFFFF);

    word.data[3] ^= 0x5A;
    boolean found = false;
    for (int s : syndromes(word, n)) found |= s != 0;
    assertTrue(found);
  }

  @Test public void multiplyThenDivideGivesTheFactorBack() {
    ShortList a = list(3, 0, 7, 200), b = list(1, 45, 9), product = new ShortList();
    gf.multiply(a, b, product);
    ShortList q = new ShortList(), r = new ShortList();
    gf.divide(product, b, q, r);
    assertEquals(a.length, q.length);
    for (int i = 0; i < a.length; i++) assertEquals(a.data[i], q.data[i]);
    for (int i = 0; i < r.length; i++) assertEquals(0, r.data[i]);
    assertEquals(1, gf.multiply(gf.divide(1, 77), 77));
  }

  @Test public void damagedFormatBitsAreCorrectedAndDecoded() {
    int data = (QrCode.ErrorLevel.M.value << 3) | 2;
    int bits = QrFormatInfo.encodeFormatBits(data);
    assertTrue(QrFormatInfo.checkFormatBits(bits));
    int damaged = bits ^ 0b100000010000100;
    assertTrue(!QrFormatInfo.checkFormatBits(damaged));
    assertEquals(data, QrFormatInfo.correctFormatBits(damaged));

    QrCode qr = new QrCode();
    QrFormatInfo.decodeFormat(QrFormatInfo.correctFormatBits(damaged), qr);
    assertSame(QrCode.ErrorLevel.M, qr.errorLevel);
    assertSame(MaskPattern.M010, qr.mask);
    // a version codeword corrects the same way
    int version = QrFormatInfo.encodeVersionBits(7);
    assertEquals(0x07C94, version);
    assertEquals(7, QrFormatInfo.correctVersionBits(version ^ 0b11));
    assertNotEquals(bits, damaged);
  }
}
