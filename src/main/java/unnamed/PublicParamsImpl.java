package unnamed;

/** The settings an OATH engine (EncryptedChannel) reads; made by ProviderFactory and filled by its callers. */
public class PublicParamsImpl implements OathSettings {
    private Fraction suite;
    private int digits = 6;
    private int challengeLength = 8;
    private int responseLength = 6;
    private int timeInterval = 30;
    private Unit unit = Unit.SECONDS;
    private long timeStart;
    private Encoding encoding = Encoding.NUMERIC;
    private boolean strict;
    private Algorithm algorithm = Algorithm.SHA1;
    private Padding padding = Padding.NONE;
    private int extraLength = -1;
    private long first;
    private long second;
    private long third;

    @Override
    public void setSuite(Fraction suite) {
        this.suite = suite;
    }

    public Fraction getSuite() {
        return suite;
    }

    @Override
    public void setDigits(int digits) {
        this.digits = digits;
    }

    @Override
    public void setChallengeLength(int length) {
        this.challengeLength = length;
    }

    @Override
    public void setResponseLength(int length) {
        this.responseLength = length;
    }

    @Override
    public void setTimeInterval(int seconds) {
        setTimeout(Unit.SECONDS, seconds, 0L);
    }

    @Override
    public void setTimeout(Unit unit, int step, long start) {
        this.unit = unit;
        this.timeInterval = step;
        this.timeStart = start;
    }

    @Override
    public void setEncoding(Encoding encoding) {
        this.encoding = encoding;
    }

    @Override
    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    public void setFirst(long value) {
        this.first = value;
    }

    public void setSecond(long value) {
        this.second = value;
    }

    public void setThird(long value) {
        this.third = value;
    }

    public Encoding getEncoding() {
        return encoding;
    }

    public boolean isStrict() {
        return strict;
    }

    public Padding getPadding() {
        return padding;
    }

    /** Length of the extra input a response may take; below zero when it takes none. */
    public int getExtraLength() {
        return extraLength;
    }

    public int getMaxTextLength() {
        return challengeLength;
    }

    private KeyType keyType() {
        return unit == Unit.NONE ? KeyType.COUNTER : KeyType.TIME;
    }

    private long counter() {
        return unit == Unit.NONE ? timeStart : timeInterval;
    }

    public Algorithm getDecryptAlgorithm() {
        return algorithm;
    }

    public int getDecryptMode() {
        return (int) first;
    }

    public Algorithm getEncryptAlgorithm() {
        return algorithm;
    }

    public int getEncryptMode() {
        return (int) second;
    }

    public KeyType getEncryptKeyType() {
        return keyType();
    }

    public int getEncryptDigits() {
        return digits;
    }

    public long getEncryptCounter() {
        return counter();
    }

    public Algorithm getSealAlgorithm() {
        return algorithm;
    }

    public int getSealMode() {
        return (int) third;
    }

    public KeyType getSealKeyType() {
        return keyType();
    }

    public int getSealDigits() {
        return responseLength;
    }

    public long getSealCounter() {
        return counter();
    }
}
