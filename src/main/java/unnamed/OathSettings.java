package unnamed;

/**
 * Settings of an OATH engine: the OCRA suite, OTP and response lengths, the challenge length,
 * the time step and how responses are encoded.
 */
public interface OathSettings {
    /** Hash of the HMAC an OTP is computed with. */
    enum Algorithm {
        SHA1(1), SHA256(2), SHA512(3);

        private final int algo;

        Algorithm(int algo) {
            this.algo = algo;
        }

        public int getAlgo() {
            return algo;
        }
    }

    /** Hash of an extra input (password/session) mixed into an OCRA response; NONE for none. */
    enum Padding {
        NONE(0), SHA1(1), SHA256(2), SHA512(3);

        private final int algo;

        Padding(int algo) {
            this.algo = algo;
        }

        public int getAlgo() {
            return algo;
        }
    }

    /** Moving factor of an OTP: an event counter or the time. */
    enum KeyType {
        COUNTER(0), TIME(1);

        private final int type;

        KeyType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /** How the challenge of a response is read. */
    enum Encoding {
        NUMERIC(0), HEXADECIMAL(1), ALPHANUMERIC(2);

        private final int format;

        Encoding(int format) {
            this.format = format;
        }

        public int getFormat() {
            return format;
        }
    }

    /** Unit of the time step. */
    enum Unit { NONE, SECONDS, MINUTES, HOURS }

    void setSuite(Fraction suite);

    void setDigits(int digits);

    void setChallengeLength(int length);

    void setResponseLength(int length);

    void setTimeInterval(int seconds);

    void setTimeout(Unit unit, int step, long start);

    void setEncoding(Encoding encoding);

    void setStrict(boolean strict);
}
