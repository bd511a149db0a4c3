/*
 * Immutable description of a challenge-response suite: crypto function, code length, whether
 * counter, time, PIN and session inputs are used, challenge length range and format, PIN hash
 * algorithm and session length. Instances can only come from Builder, since the constructor is
 * private; each Builder setter returns the builder so calls chain, and build copies the builder's
 * current fields into a new suite. No step checks that the values agree, for example that
 * minChallengeLength is at most maxChallengeLength or that hasTime comes with a nonzero timeStep.
 */
package com.fennevio.ia.service.otp.parameters;

public class OCRASuite{
    /**
     * Allowed values for challengeFormat; the Builder default "n" is the same as
     * CHALLENGE_FORMAT_NUMERIC.
     */
    public static final String CHALLENGE_FORMAT_ALPHANUM = "a";
    public static final String CHALLENGE_FORMAT_HEX = "h";
    public static final String CHALLENGE_FORMAT_NUMERIC = "n";
    private final String challengeFormat;
    private final int codeDigits;
    private final String cryptoFunction;
    private final int maxChallengeLength;
    private final int minChallengeLength;
    private final String pinHashAlgo;
    private final int sessionLength;
    private final int timeStep;
    private final boolean hasCounter;
    private final boolean hasTime;
    private final boolean isPinRequired;
    private final boolean isSessionRequired;
    /**
     * Returned by toString as given to the builder; it is not built from the other fields, so it
     * can disagree with them or be null.
     */
    private final String ocraSuiteString;

    /**
     * A fresh builder describes numeric challenges of 0 to 8 characters, zero code digits, no
     * counter, time, PIN or session input, and a null crypto function, PIN hash algorithm and
     * suite string.
     */
    public static class Builder{
        private String challengeFormat = "n";
        private int codeDigits = 0;
        private String cryptoFunction = null;
        private int maxChallengeLength = 8;
        private int minChallengeLength = 0;
        private String pinHashAlgo = null;
        private int sessionLength = 0;
        private int timeStep = 0;
        private boolean hasCounter = false;
        private boolean hasTime = false;
        private boolean isPinRequired = false;
        private boolean isSessionRequired = false;
        private String ocraSuiteString = null;

        /**
         * Building does not reset the builder, so a second build returns a separate suite with the
         * same values plus any changes made in between.
         */
        public OCRASuite build(){
            return new OCRASuite(cryptoFunction, codeDigits, hasCounter, hasTime, timeStep, minChallengeLength, maxChallengeLength, challengeFormat, isPinRequired, pinHashAlgo, isSessionRequired, sessionLength, ocraSuiteString);
        }

        public Builder challengeFormat(String format){
            challengeFormat = format;
            return this;
        }

        public Builder codeDigits(int digits){
            codeDigits = digits;
            return this;
        }

        public Builder cryptoFunction(String algorithm){
            cryptoFunction = algorithm;
            return this;
        }

        public Builder hasCounter(boolean enabled){
            hasCounter = enabled;
            return this;
        }

        public Builder hasTime(boolean enabled){
            hasTime = enabled;
            return this;
        }

        public Builder isPinRequired(boolean enabled){
            isPinRequired = enabled;
            return this;
        }

        public Builder isSessionRequired(boolean enabled){
            isSessionRequired = enabled;
            return this;
        }

        public Builder maxChallengeLength(int length){
            maxChallengeLength = length;
            return this;
        }

        public Builder minChallengeLength(int length){
            minChallengeLength = length;
            return this;
        }

        public Builder ocraSuiteString(String suite){
            ocraSuiteString = suite;
            return this;
        }

        public Builder pinHashAlgo(String hashAlgorithm){
            pinHashAlgo = hashAlgorithm;
            return this;
        }

        public Builder sessionLength(int length){
            sessionLength = length;
            return this;
        }

        public Builder timeStep(int step){
            timeStep = step;
            return this;
        }
    }

    /**
     * Parameters come in a different order than the fields are declared, and build passes them by
     * position; timeStep, minChallengeLength and maxChallengeLength are adjacent ints, so swapping
     * two of them in either list still compiles but mixes the values up.
     */
    private OCRASuite(String cryptoFunction, int codeDigits, boolean hasCounter, boolean hasTime, int timeStep, int minChallengeLength, int maxChallengeLength, String challengeFormat, boolean isPinRequired, String pinHashAlgo, boolean isSessionRequired, int sessionLength, String ocraSuiteString){
        this.cryptoFunction = cryptoFunction;
        this.codeDigits = codeDigits;
        this.hasCounter = hasCounter;
        this.hasTime = hasTime;
        this.timeStep = timeStep;
        this.minChallengeLength = minChallengeLength;
        this.maxChallengeLength = maxChallengeLength;
        this.challengeFormat = challengeFormat;
        this.isPinRequired = isPinRequired;
        this.pinHashAlgo = pinHashAlgo;
        this.isSessionRequired = isSessionRequired;
        this.sessionLength = sessionLength;
        this.ocraSuiteString = ocraSuiteString;
    }

    public String getChallengeFormat(){
        return challengeFormat;
    }

    public int getCodeDigits(){
        return codeDigits;
    }

    public String getCryptoFunction(){
        return cryptoFunction;
    }

    public int getMaxChallengeLength(){
        return maxChallengeLength;
    }

    public int getMinChallengeLength(){
        return minChallengeLength;
    }

    public String getPinHashAlgo(){
        return pinHashAlgo;
    }

    public int getSessionLength(){
        return sessionLength;
    }

    public int getTimeStep(){
        return timeStep;
    }

    public boolean hasCounter(){
        return hasCounter;
    }

    public boolean hasTime(){
        return hasTime;
    }

    public boolean isPinRequired(){
        return isPinRequired;
    }

    public boolean isSessionRequired(){
        return isSessionRequired;
    }

    /**
     * Returns null when the builder never received an ocraSuiteString.
     */
    @Override
    public String toString(){
        return ocraSuiteString;
    }
}
