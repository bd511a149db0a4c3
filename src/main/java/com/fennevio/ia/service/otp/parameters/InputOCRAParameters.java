/*
 * Carries per-request PIN and session strings in addition to what InputAlgorithmParameters holds.
 * Both are null after the no-argument constructor, and the other constructor and the setters store
 * whatever they are given, null included.
 */
package com.fennevio.ia.service.otp.parameters;

public class InputOCRAParameters extends InputAlgorithmParameters{
    private String pin;
    private String session;

    public InputOCRAParameters() {
        pin = null;
        session = null;
    }
    public InputOCRAParameters(String pin, String session){
        this.pin = pin;
        this.session = session;
    }

    public String getPin(){
        return pin;
    }

    public String getSession(){
        return session;
    }

    public void setPin(String pin){
        this.pin = pin;
    }

    public void setSession(String session){
        this.session = session;
    }
}
