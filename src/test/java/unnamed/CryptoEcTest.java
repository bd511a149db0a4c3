package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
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
}
