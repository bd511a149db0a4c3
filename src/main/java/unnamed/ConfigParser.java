package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.Map;

public class ConfigParser {

    public static class ConfigException extends RuntimeException {
        protected ConfigException(String message) {
            super(message);
        }
    }

    private Map<Integer, Section> cacheById;
    private Map<String, Codec> cacheByName;
    private static char[] charTable;
    private static long key = 0L;
    private static int lastState = 0;
    private static String label = null;
    private static int counter = 1;

    static {
        initCharTable();
        label = decodeString(9736, '\u0000', 122).intern();
        // state mixing: the results only feed counter
        int state = lastState;
        int masked = state & 55;
        int mixed = masked + (state ^ 55 | masked);
        counter = mixed % 128;
        int parity = mixed % 2;
    }

    // 私有读取方法
    private String readStream(InputStream inputStream) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        InputStreamReader isr = new InputStreamReader(inputStream);
        BufferedReader br = new BufferedReader(isr);
        // state mixing: the results only feed counter and lastState
        int state = lastState;
        int flipped = state ^ 49;
        int carry = (state & 49) << 1;
        int mixed = ((flipped | carry) << 1) - (carry ^ flipped);
        counter = mixed % 128;
        int parity = mixed % 2;
        while (true) {
            String line = br.readLine();
            if (line != null) {
                int lineState = lastState;
                int lineFlipped = lineState & ~83 | ~lineState & 83;
                int lineCarry = (lineState & 83) << 1;
                int lineMixed = (lineFlipped ^ lineCarry) + ((lineCarry & lineFlipped) << 1);
                counter = lineMixed % 128;
                int lineParity = lineMixed % 2;
                stringBuilder.append(line);
                int afterState = lastState;
                int afterMixed = ((afterState | 27) << 1) - (~afterState & 27 | afterState & ~27);
                counter = afterMixed % 128;
                int afterParity = afterMixed % 2;
                continue;
            }
            String result = stringBuilder.toString();
            int sum = counter + 33 - 1;
            int next = ((sum | 0xffffffff) << 1) - ~sum;
            lastState = next % 128;
            if (next % 2 == 0) {
                return result;
            }
            try {
                throw null;
            } catch (Throwable thrown) {
                throw thrown;
            }
        }
    }

    static void initCharTable() {
        try {
            key = 5238777448238024705L;
            char[] table = new char[9858];
            ByteBuffer buffer = ByteBuffer.wrap("".getBytes("ISO-8859-1"));
            buffer.asCharBuffer().get(table, 0, 9858);
            charTable = table;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
}
