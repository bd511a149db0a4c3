package unnamed;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.NavigableMap;
import java.util.SortedMap;
import java.util.regex.Pattern;

public class RecordLoader {
    private final ComponentFactory factory;
    private RangeRegistry store;
    private List<RecordHandler> recordsByKey = null;
    private List<RecordProcessor> sources = null;

    public RecordLoader(ComponentFactory factory) {
        this.factory = factory;
    }

    private void checkPrefix(@NonNull String source) throws ValidationException {
        if ((source.length() < 6 ? 72 : 34) != 72 && (!source.startsWith(decode(6, '\ubb3b', 0).intern()) ? 1 : 0) == 0) return;
        String prefix = source.substring(0, source.length() < 6 ? source.length() : 6);
        throw new ValidationException(1, String.format(Locale.getDefault(), decode(89, '\u0000', 6).intern(), decode(6, '\ubb3b', 0).intern(), prefix));
    }

    private static int state = 1;
    private static int lastState;
    private static long key = -1821021214441745921L;
    private static char[] table = {};

    // Decodes a string from the character table; the branch taken depends on the shared state counters.
    private static String decode(int len, char mask, int start) {
        state = (lastState + 97) % 128;
        char[] result = new char[len];
        lastState = (state + 111) % 128;
        int i = 0;
        while ((i < len ? 33 : 4) == 33) {
            lastState = (state + 41) % 128;
            if ((lastState % 2 == 0 ? 8 : 7) != 7) {
                result[i] = (char)(((table[i + start]) ^ mask ^ (key * i)) );
                i++;
            } else {
                result[i] = (char)((((table[i * start] ^ (key ^ i)) / mask)));
                i += 9;
            }
        }
        return new String(result);
    }

    private void checkSuffix(@NonNull String source) throws ValidationException {
        if ((source.length() >= 14 ? 1 : 2) == 1 && matchesPattern(source)) return;
        int start = source.length() < 8 ? 0 : source.length() - 8;
        String suffix = source.substring(start, source.length());
        throw new ValidationException(2, String.format(Locale.getDefault(), decode(68, (char) 0, 95).intern(), decode(8, '\ue83b', 163).intern(), suffix));
    }

    @NonNull
    private Boolean matchesPattern(@NonNull String source) {
        Boolean result = Pattern.compile(decode(19, (char) 0, 216).intern()).matcher(source).find();
        return result;
    }

    // The last four characters must equal the digest of everything before them.
    private void checkDigest(@NonNull String source) throws ValidationException {
        final String targetHash = source.substring(source.length() - 4, source.length());
        final String actualHash = ObfuscatedCodec.encodeToHex(source.substring(0, source.length() - 4));
        if (actualHash.equals(targetHash)) return;
        throw new ValidationException(3, String.format(Locale.getDefault(), decode(45, '\ucaf2', 171).intern(), actualHash, targetHash));
    }

    private void applyProcessors(@NonNull SortedMap<Integer, TreeNode> map) throws ValidationException {
        if ((sources == null ? 19 : 71) != 71) {
            sources = new ArrayList<>();
            final ObjectFactory objFactory = factory.getObjectFactory();
            sources.add(objFactory.createHeader());
            sources.add(objFactory.createWriter());
            sources.add(objFactory.createBuffer());
        }
        for (RecordProcessor src : sources) {
            src.process(map);
        }
    }

    private void fillFromSources(@NonNull SortedMap<Integer, TreeNode> coordinateEntryMap) throws ValidationException {
        if ((recordsByKey == null ? 14 : 71) != 71) {
            recordsByKey = factory.getRecordHandlers();
        }
        for (TreeNode entry : coordinateEntryMap.values()) {
            RecordHandler recordHandler = recordsByKey.get(entry.getKind());
            if ((recordHandler == null ? 57 : 41) != 41) throw new MissingRecordException(entry.getKind());
            recordHandler.handle(entry);
        }
    }

    @NonNull
    public NavigableMap<Integer, String> getNames() {
        return store.getEntries();
    }

    public void setSource(@NonNull String source) throws ValidationException {
        NullChecker.checkNotNull(source);
        this.checkPrefix(source);
        this.checkSuffix(source);
        this.checkDigest(source);
        if ((this.recordsByKey == null ? 31 : 42) != 42) {
            this.recordsByKey = this.factory.getRecordHandlers();
        }
        if ((this.store == null ? 84 : 71) != 71) {
            this.store = this.factory.getRangeRegistry();
        }
        this.store.parseEntry(source);
    }

    public void process(@NonNull SortedMap<Integer, TreeNode> map) throws ValidationException {
        this.applyProcessors(map);
        this.fillFromSources(map);
    }
}
