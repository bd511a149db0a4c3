/*
 * Mutable holder for counter-based code settings: a counter, digit count, checksum flag,
 * truncation offset value and MAC algorithm name, on top of the inherited version and modes. Every
 * field starts at zero, false or null, and no setter checks its input, so callers must set each
 * value before it is read.
 */
package com.fennevio.ia.service.otp.parameters;

public class HOTPParameters extends AlgorithmParameters {
    private long counter = 0;
    private int codeDigits = 0;
    private boolean checksumUsed = false;
    private int truncationOffsets = 0;
    private String macAlgo = null;

    public int getCodeDigits(){
        return codeDigits;
    }

    public long getCounter(){
        return counter;
    }

    public String getMACAlgo(){
        return macAlgo;
    }

    public int getTruncationOffsets(){
        return truncationOffsets;
    }

    public boolean isCheckSumUsed(){
        return checksumUsed;
    }

    public void setCodeDigits(int codeDigits){
        this.codeDigits = codeDigits;
    }

    public void setCounter(long counter){
        this.counter = counter;
    }

    public void setMACAlgo(String algorithm){
        macAlgo = algorithm;
    }

    public void setTruncationOffsets(int truncationOffsets){
        this.truncationOffsets = truncationOffsets;
    }

    /**
     * Setter for the flag that isCheckSumUsed returns.
     */
    public void useCheckSum(boolean UseCheckSum){
        checksumUsed = UseCheckSum;
    }
}
