package com.fennevio.ia.internal;

public class BioAuthenticationRequiredException extends Exception {
}
