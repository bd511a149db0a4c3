/*
 * Mutable holder for time-based code settings: a clock value, time step and start time, plus digit
 * count, checksum flag, truncation offset and MAC algorithm name, on top of the inherited version
 * and modes. Each field starts at zero, false or null, and the setters store values without any
 * range check, so a negative or zero time step is kept as given and callers must set every value
 * before reading it.
 */
package com.fennevio.ia.service.otp.parameters;

public class TOTPParameters extends AlgorithmParameters {
    private long clock = 0;
    private long timeStep = 0;
    private long startTime = 0;
    private int codeDigits = 0;
    private boolean checksumUsed = false;
    /**
     * Unlike the other fields this name starts upper-case, which is why setTruncationOffset can
     * assign it without this.
     */
    private int TruncationOffset = 0;
    private String macAlgo = null;

    public long getClock(){
        return clock;
    }

    public int getCodeDigits(){
        return codeDigits;
    }

    public String getMACAlgo(){
        return macAlgo;
    }

    public long getStartTime(){
        return startTime;
    }

    public long getTimeStep(){
        return timeStep;
    }

    public int getTruncationOffset(){
        return TruncationOffset;
    }

    public boolean isChecksumUsed(){
        return checksumUsed;
    }

    public void setClock(long clock){
        this.clock = clock;
    }

    public void setCodeDigits(int codeDigits){
        this.codeDigits = codeDigits;
    }

    public void setMACAlgo(String macAlgo){
        this.macAlgo = macAlgo;
    }

    public void setStartTime(long startTime){
        this.startTime = startTime;
    }

    public void setTimeStep(long timeStep){
        this.timeStep = timeStep;
    }

    public void setTruncationOffset(int truncationOffset){
        TruncationOffset = truncationOffset;
    }

    /**
     * Setter for the flag that isChecksumUsed returns.
     */
    public void setUseChecksum(boolean useChecksum){
        checksumUsed = useChecksum;
    }
}
