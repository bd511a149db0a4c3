/*
 * Pairs two OCRASuite descriptions, one for the client and one for the server, with a clock and a
 * counter value, on top of the inherited version and modes. Both suites start null and clock and
 * counter start at 0; the setters store values without checks.
 */
package com.fennevio.ia.service.otp.parameters;

public class OCRAParameters extends AlgorithmParameters {
    private OCRASuite clientOcraSuite;
    private long clock;
    private long counter;
    private OCRASuite serverOcraSuite;

    public OCRASuite getClientOcraSuite(){
        return clientOcraSuite;
    }

    public long getClock(){
        return clock;
    }

    public long getCounter(){
        return counter;
    }

    public OCRASuite getServerOcraSuite(){
        return serverOcraSuite;
    }

    public void setClientOcraSuite(OCRASuite ocraSuite){
        clientOcraSuite = ocraSuite;
    }

    public void setClock(long clock){
        this.clock = clock;
    }

    public void setCounter(long counter){
        this.counter = counter;
    }

    public void setServerOcraSuite(OCRASuite ocraSuite){
        serverOcraSuite = ocraSuite;
    }
}
