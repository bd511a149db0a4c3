package com.fennevio.ia.service.beans;

/**
 * The progress of an operation: parameters "message", "percent" and "level".
 */
public class ProgressEvent extends Event {
    public ProgressEvent(Parameter[] parameters) {
        super("ProgressEvent", parameters);
    }
}
