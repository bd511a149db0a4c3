package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class CryptoEcTest {
    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String base64(Base64Encoder encoder, byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        encoder.encode(data, 0, data.length, out);
        return out.toString("US-ASCII");
    }

    @Test
    public void base64EncodesAndDecodesBothAlphabets() throws IOException {
        Base64Encoder standard = new Base64Encoder();
        // RFC 4648 section 10 vectors
        assertEquals("Zg==", base64(standard, "f".getBytes(StandardCharsets.US_ASCII)));
        assertEquals("Zm8=", base64(standard, "fo".getBytes(StandardCharsets.US_ASCII)));
        assertEquals("Zm9vYmFy", base64(standard, "foobar".getBytes(StandardCharsets.US_ASCII)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals(5, standard.decode("Zm9vYmE=", out));
        assertEquals("fooba", out.toString("US-ASCII"));

        byte[] data = {(byte) 0xfb, (byte) 0xff, (byte) 0xfe, 0x01};
        Base64Encoder urlSafe = new UrlSafeBase64Alphabet();
        String encoded = base64(urlSafe, data);
        assertEquals("-__-AQ..", encoded);
        out.reset();
        byte[] text = encoded.getBytes(StandardCharsets.US_ASCII);
        urlSafe.decodeBytes(text, 0, text.length, out);
        assertArrayEquals(data, out.toByteArray());
    }

    @Test
    public void hmacSha1GivesRfc2202Vector() {
        BufferedHmac mac = new BufferedHmac("HmacSHA1");
        byte[] key = new byte[20];
        java.util.Arrays.fill(key, (byte) 0x0b);
        mac.init(key);
        mac.update("Hi ".getBytes(StandardCharsets.US_ASCII));
        mac.update("There".getBytes(StandardCharsets.US_ASCII));
        assertEquals("b617318655057264e28bc0b6fb378c8ef146be00", hex(mac.finish()));
        assertEquals(20, mac.getBlockSize());
    }

    @Test
    public void derSetEncodesAndReadsBack() throws IOException {
        ElementList list = new ElementList();
        list.add(new DerOctets(new byte[]{1, 2, 3}));
        list.add(new OctetString("ab"));
        list.add(new IntegerValue(300));
        DerSequence set = new DerSequence(list, false);
        byte[] encoded = set.getEncoded();
        assertEquals("310d" + "0403010203" + "0c026162" + "0202012c", hex(encoded));
        assertEquals(encoded.length, set.encodedLength());

        Encodable read = new Asn1Reader(encoded).readObject();
        assertTrue(read instanceof DerSequence);
        assertEquals(set, read);
        assertEquals("ab", ((OctetString) ((DerSequence) read).getObjectAt(1)).asString());
    }

    @Test
    public void derLongLengthsAndTaggedValues() throws IOException {
        byte[] big = new byte[200];
        DerOctets octets = new DerOctets(big);
        byte[] encoded = octets.getEncoded();
        assertEquals("0481c8", hex(java.util.Arrays.copyOf(encoded, 3)));
        TaggedObject tagged = new TaggedObject(true, 2, octets);
        byte[] taggedBytes = tagged.getEncoded();
        assertEquals("a281cb0481c8", hex(java.util.Arrays.copyOf(taggedBytes, 6)));
        TaggedObject back = (TaggedObject) new Asn1Reader(taggedBytes).readObject();
        assertEquals(2, back.getTagNo());
        assertArrayEquals(big, ((DerOctets) back.getObject()).getOctets());
    }

    @Test
    public void sha1GivesFips180Vectors() throws Exception {
        Sha1Digest digest = new Sha1Digest();
        byte[] out = new byte[digest.getDigestLength()];
        byte[] abc = "abc".getBytes(StandardCharsets.US_ASCII);
        digest.update(abc, 0, abc.length);
        assertEquals(20, digest.writeDigest(out, 0));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", hex(out));
        byte[] data = new byte[1000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 13);
        }
        digest.update(data, 0, 5);
        digest.update(data, 5, data.length - 5);
        digest.writeDigest(out, 0);
        assertArrayEquals(java.security.MessageDigest.getInstance("SHA-1").digest(data), out);
    }

    @Test
    public void sha512StateGivesFips180Vectors() throws Exception {
        KeyStateBlock digest = new KeyStateBlock();
        byte[] out = new byte[64];
        byte[] abc = "abc".getBytes(StandardCharsets.US_ASCII);
        digest.update(abc, 0, abc.length);
        assertEquals(64, digest.writeState(out, 0));
        assertEquals("ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
                + "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f", hex(out));
        // multi-block input, fed in uneven pieces, against the JDK's SHA-512
        byte[] data = new byte[1000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        digest.update(data, 0, 3);
        digest.update(data[3]);
        digest.update(data, 4, data.length - 4);
        digest.writeState(out, 0);
        assertArrayEquals(java.security.MessageDigest.getInstance("SHA-512").digest(data), out);
    }

    private static final BigInteger P25519 = BigInteger.ONE.shiftLeft(255).subtract(BigInteger.valueOf(19));

    private static BigInteger value(int[] words) {
        BigInteger v = BigInteger.ZERO;
        for (int i = 7; i >= 0; i--) {
            v = v.shiftLeft(32).or(BigInteger.valueOf(words[i] & 0xffffffffL));
        }
        return v;
    }

    @Test
    public void curve25519FieldMatchesArithmeticModP() {
        java.util.Random random = new java.util.Random(7);
        for (int n = 0; n < 50; n++) {
            BigInteger a = new BigInteger(255, random).mod(P25519), b = new BigInteger(255, random).mod(P25519);
            int[] x = Curve25519Field.fromBigInteger(a), y = Curve25519Field.fromBigInteger(b), z = new int[8];
            Curve25519Field.add(x, y, z);
            assertEquals(a.add(b).mod(P25519), value(z));
            Curve25519Field.subtract(x, y, z);
            assertEquals(a.subtract(b).mod(P25519), value(z));
            Curve25519Field.squareMultiply(x, y, z);
            assertEquals(a.multiply(b).mod(P25519), value(z));
            Curve25519Field.square(x, z);
            assertEquals(a.multiply(a).mod(P25519), value(z));
            if (a.signum() != 0) {
                Curve25519Field.invert(x, z);
                assertEquals(a.modInverse(P25519), value(z));
            }
            BigInteger squared = P25519.multiply(P25519), c = new BigInteger(510, random).mod(squared), sum = BigInteger.ZERO;
            int[] zz = new int[16];
            for (int i = 0; i < 16; i++) {
                zz[i] = c.shiftRight(32 * i).intValue();
            }
            Curve25519Field.multiplyReduce(x, y, zz);
            for (int i = 15; i >= 0; i--) {
                sum = sum.shiftLeft(32).or(BigInteger.valueOf(zz[i] & 0xffffffffL));
            }
            assertEquals(c.add(a.multiply(b)).mod(squared), sum);
        }
    }

    /** X25519 (RFC 7748 section 5) over the part's field arithmetic. */
    private static byte[] x25519(byte[] scalar, byte[] u) {
        byte[] k = scalar.clone();
        k[0] &= (byte) 248;
        k[31] &= 127;
        k[31] |= 64;
        byte[] uBytes = u.clone();
        uBytes[31] &= 127;
        int[] x1 = Curve25519Field.fromBigInteger(new BigInteger(1, reverse(uBytes)));
        int[] x2 = Curve25519Field.fromBigInteger(BigInteger.ONE), z2 = new int[8];
        int[] x3 = x1.clone(), z3 = Curve25519Field.fromBigInteger(BigInteger.ONE);
        int[] a24 = Curve25519Field.fromBigInteger(BigInteger.valueOf(121665));
        int[] a = new int[8], aa = new int[8], b = new int[8], bb = new int[8], e = new int[8];
        int[] c = new int[8], d = new int[8], da = new int[8], cb = new int[8], t = new int[8];
        int swap = 0;
        for (int i = 254; i >= 0; i--) {
            int bit = (k[i >>> 3] >>> (i & 7)) & 1;
            if ((swap ^ bit) != 0) {
                int[] s = x2; x2 = x3; x3 = s;
                s = z2; z2 = z3; z3 = s;
            }
            swap = bit;
            Curve25519Field.add(x2, z2, a);
            Curve25519Field.square(a, aa);
            Curve25519Field.subtract(x2, z2, b);
            Curve25519Field.square(b, bb);
            Curve25519Field.subtract(aa, bb, e);
            Curve25519Field.add(x3, z3, c);
            Curve25519Field.subtract(x3, z3, d);
            Curve25519Field.squareMultiply(d, a, da);
            Curve25519Field.squareMultiply(c, b, cb);
            Curve25519Field.add(da, cb, t);
            Curve25519Field.square(t, x3);
            Curve25519Field.subtract(da, cb, t);
            Curve25519Field.square(t, t);
            Curve25519Field.squareMultiply(x1, t, z3);
            Curve25519Field.squareMultiply(aa, bb, x2);
            Curve25519Field.squareMultiply(a24, e, t);
            Curve25519Field.add(aa, t, t);
            Curve25519Field.squareMultiply(e, t, z2);
        }
        if (swap != 0) {
            x2 = x3;
            z2 = z3;
        }
        Curve25519Field.invert(z2, t);
        Curve25519Field.squareMultiply(x2, t, t);
        byte[] out = value(t).toByteArray();
        byte[] le = new byte[32];
        for (int i = 0; i < out.length && i < 32; i++) {
            le[i] = out[out.length - 1 - i];
        }
        return le;
    }

    private static byte[] reverse(byte[] b) {
        byte[] r = new byte[b.length];
        for (int i = 0; i < b.length; i++) {
            r[i] = b[b.length - 1 - i];
        }
        return r;
    }

    @Test
    public void x25519OverCurve25519FieldGivesRfc7748Vector() {
        byte[] scalar = ByteCodec.decode("a546e36bf0527c9d3b16154b82465edd62144c0ac1fc5a18506a2244ba449ac4");
        byte[] u = ByteCodec.decode("e6db6867583030db3594c1a424b15f7c726624ec26b3353b10a903a6d0ab1c4c");
        assertEquals("c3da55379de9c6908e94ea4df28d084f32eccf03491c71f754b4075577a28552", hex(x25519(scalar, u)));
    }

    @Test
    public void field160ArithmeticMatchesModP() {
        BigInteger p = BigInteger.ONE.shiftLeft(160).subtract(BigInteger.ONE.shiftLeft(32)).subtract(BigInteger.valueOf(21389));
        java.util.Random random = new java.util.Random(3);
        for (int n = 0; n < 200; n++) {
            BigInteger a = n < 3 ? p.subtract(BigInteger.valueOf(n + 1)) : new BigInteger(160, random).mod(p);
            BigInteger b = new BigInteger(160, random).mod(p);
            int[] x = FieldOps.fromBigInteger(a), y = FieldOps.fromBigInteger(b), z = new int[5];
            FieldOps.multiply(x, y, z);
            assertEquals(a.multiply(b).mod(p), value5(z));
            FieldOps.add(x, y, z);
            assertEquals(a.add(b).mod(p), value5(z));
            FieldOps.subtract(x, y, z);
            assertEquals(a.subtract(b).mod(p), value5(z));
            FieldOps.twice(x, z);
            assertEquals(a.shiftLeft(1).mod(p), value5(z));
        }
    }

    private static BigInteger value5(int[] words) {
        BigInteger v = BigInteger.ZERO;
        for (int i = 4; i >= 0; i--) {
            v = v.shiftLeft(32).or(BigInteger.valueOf(words[i] & 0xffffffffL));
        }
        return v;
    }

    @Test
    public void wideProductsMatchBigIntegers() {
        java.util.Random random = new java.util.Random(11);
        BigInteger p256 = BigInteger.ONE.shiftLeft(256).subtract(BigInteger.ONE.shiftLeft(224))
                .add(BigInteger.ONE.shiftLeft(192)).add(BigInteger.ONE.shiftLeft(96)).subtract(BigInteger.ONE);
        for (int n = 0; n < 20; n++) {
            BigInteger a = new BigInteger(512, random), b = new BigInteger(512, random);
            int[] x = new int[16], y = new int[16], zz = new int[32];
            for (int i = 0; i < 16; i++) {
                x[i] = a.shiftRight(32 * i).intValue();
                y[i] = b.shiftRight(32 * i).intValue();
            }
            Curve25519Math.multiply(x, y, zz);
            BigInteger product = BigInteger.ZERO;
            for (int i = 31; i >= 0; i--) {
                product = product.shiftLeft(32).or(BigInteger.valueOf(zz[i] & 0xffffffffL));
            }
            assertEquals(a.multiply(b), product);

            BigInteger c = new BigInteger(256, random).mod(p256), d = new BigInteger(256, random).mod(p256);
            int[] z = new int[8];
            Fp256Arithmetic.multiply(Fp256Arithmetic.fromBigInteger(c), Fp256Arithmetic.fromBigInteger(d), z);
            assertEquals(c.multiply(d).mod(p256), value(z));
            Fp256Arithmetic.subtract(Fp256Arithmetic.fromBigInteger(c), Fp256Arithmetic.fromBigInteger(d), z);
            assertEquals(c.subtract(d).mod(p256), value(z));
        }
    }
}
