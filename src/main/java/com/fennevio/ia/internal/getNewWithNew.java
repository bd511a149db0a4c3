package com.fennevio.ia.internal;

public class getNewWithNew extends Exception {
    public getNewWithNew(String message) {
        super(message);
    }
}
