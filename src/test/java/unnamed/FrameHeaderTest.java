package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import org.junit.Test;

public class FrameHeaderTest {

    @Test
    public void tagAndLengthAreReadInTheirShortLongAndIndefiniteForms() throws Exception {
        // A high tag number (low five bits set) runs on to the first byte without its top bit;
        // the long-form length 0x82 takes the next two bytes; 0x80 is the indefinite length.
        ByteArrayInputStream in = new ByteArrayInputStream(new byte[] {
                0x1F, (byte) 0x81, 0x01, (byte) 0x82, 0x01, 0x00, 0x05, (byte) 0x80});
        assertEquals(0x1F8101, StreamReader.readPackedInt(in, Integer.MAX_VALUE));
        assertEquals(256, StreamReader.readBounded(in, Integer.MAX_VALUE));
        assertEquals(5, StreamReader.readBounded(in, Integer.MAX_VALUE));
        assertEquals(-1, StreamReader.readBounded(in, Integer.MAX_VALUE));
        assertEquals(0x0102030405060708L, StreamReader.readLong(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}));
    }
}
