package com.fennevio.ia.internal;

public class ScimServiceException extends Exception {
}
